/*
 * Models one route record parsed by fastjson, with every field kept as a string and JSONField
 * names mapping snake_case keys. Several getters derive display text instead of returning the
 * field. Distance and mileage go through AMapUtil.getFriendlyLength, start time goes through
 * DateFormatManager, and getTime builds a departure-and-duration sentence. getAnswerState compares
 * publisherId, answerId and answerStatus with the id from UserDataManager, while toString prints
 * the raw values.
 */
package com.galnelix.dada.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.AMapUtil;
import com.galnelix.decode.DateFormatManager;

public class RouteInfo {

    private String status;
    @JSONField(name = "to_lat")
    private String toLat;
    @JSONField(name = "start_time")
    private String startTime;
    @JSONField(name = "date_recorded")
    private String dateRecorded;
    @JSONField(name = "from_geo")
    private String fromGeo;
    @JSONField(name = "from_addr")
    private String fromAddr;
    @JSONField(name = "car_id")
    private String carId;
    @JSONField(name = "from_lat")
    private String fromLat;
    @JSONField(name = "to_geo")
    private String toGeo;
    @JSONField(name = "to_addr")
    private String toAddr;
    @JSONField(name = "answer_status")
    private String answerStatus;
    @JSONField(name = "to_lng")
    private String toLng;
    @JSONField(name = "is_valid")
    private String isValid;
    private String type;
    @JSONField(name = "from_lng")
    private String fromLng;
    private String message;
    @JSONField(name = "publisher_id")
    private String publisherId;
    private String id;
    @JSONField(name = "answer_id")
    private String answerId;
    @JSONField(name = "car_brand_name")
    private String carBrandName;
    @JSONField(name = "plate_number")
    private String plateNumber;
    @JSONField(name = "spend_time")
    private String spendTime;
    @JSONField(name = "actual_start_time")
    private String actualStartTime;
    private String mileage;
    private String distance;
    @JSONField(name = "bespeak_user_id")
    private String bespeakUserId;

    public String getBespeakUserId() {
        return bespeakUserId;
    }

    public void setBespeakUserId(String bespeakUserId) {
        this.bespeakUserId = bespeakUserId;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    /**
     * Parses the stored text as a double and drops the fraction with the int cast, so "1234.9" is
     * passed as 1234, then formats it with AMapUtil.getFriendlyLength. A null or non-numeric value
     * throws inside the try; the trace is printed and the raw text is returned.
     */
    public String getDistance() {
        String distanceResult;
        try {
            double distanceDouble = Double.valueOf(distance);
            distanceResult = AMapUtil.getFriendlyLength((int) (distanceDouble));
        } catch (Exception e) {
            e.printStackTrace();
            distanceResult = distance;
        }
        return distanceResult;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Takes the same parse, truncate and format path as getDistance, applied to mileage, and
     * returns the raw text when parsing fails.
     */
    public String getMileage() {
        String mileageResult;
        try {
            double mileageDouble = Double.valueOf(mileage);
            mileageResult = AMapUtil.getFriendlyLength((int) (mileageDouble));
        } catch (Exception e) {
            e.printStackTrace();
            mileageResult = mileage;
        }

        return mileageResult;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToLat() {
        return toLat;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    /**
     * Returns DateFormatManager's route-time form of the stored text, while toString shows the
     * unformatted startTime.
     */
    public String getStartTime() {
        return DateFormatManager.getRouteTimes(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDateRecorded() {
        return dateRecorded;
    }

    public void setDateRecorded(String dateRecorded) {
        this.dateRecorded = dateRecorded;
    }

    public String getFromGeo() {
        return fromGeo;
    }

    public void setFromGeo(String fromGeo) {
        this.fromGeo = fromGeo;
    }

    public String getFromAddr() {
        return fromAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getFromLat() {
        return fromLat;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public String getToGeo() {
        return toGeo;
    }

    public void setToGeo(String toGeo) {
        this.toGeo = toGeo;
    }

    public String getToAddr() {
        return toAddr;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getToLng() {
        return toLng;
    }

    public void setToLng(String toLng) {
        this.toLng = toLng;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromLng() {
        return fromLng;
    }

    public void setFromLng(String fromLng) {
        this.fromLng = fromLng;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "RouteInfo{" +
                "status='" + status + '\'' +
                ", toLat='" + toLat + '\'' +
                ", startTime='" + startTime + '\'' +
                ", dateRecorded='" + dateRecorded + '\'' +
                ", fromGeo='" + fromGeo + '\'' +
                ", fromAddr='" + fromAddr + '\'' +
                ", carId='" + carId + '\'' +
                ", fromLat='" + fromLat + '\'' +
                ", toGeo='" + toGeo + '\'' +
                ", toAddr='" + toAddr + '\'' +
                ", answerStatus='" + answerStatus + '\'' +
                ", toLng='" + toLng + '\'' +
                ", isValid='" + isValid + '\'' +
                ", type='" + type + '\'' +
                ", fromLng='" + fromLng + '\'' +
                ", message='" + message + '\'' +
                ", publisherId='" + publisherId + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Measures the straight-line distance between the two given points with
     * AMapUtils.calculateLineDistance, truncates it to int and formats it with
     * AMapUtil.getFriendlyLength. It reads none of the stored coordinate fields, and any exception
     * gives "" rather than null.
     */
    public String getDistances(double fromLat, double fromLng, double toLat, double toLng) {
        String distances;
        try {
            // Double.valueOf here only boxes arguments that are already doubles.
            LatLng formLatLng = new LatLng(Double.valueOf(fromLat), Double.valueOf(fromLng));
            LatLng toLatLng = new LatLng(Double.valueOf(toLat), Double.valueOf(toLng));
            double distanceLine = AMapUtils.calculateLineDistance(formLatLng, toLatLng);
            distances = AMapUtil.getFriendlyLength((int) distanceLine);
        } catch (Exception e) {
            e.printStackTrace();
            distances = "";
        }
        return distances;
    }

    /**
     * A user who is not the publisher gets true while the status is empty, "refused" or
     * "cancelled". Past that test, the answerer gets true only for "refused" or "cancelled", and
     * anyone else, the publisher included, gets true only for an empty status. For example, a
     * third user on a route with status "agreed" fails the first test, is not answerId, and gets
     * false.
     */
    public boolean getAnswerState() {
        // Appending "" makes a String from whatever getUserId returns, and trim removes
        // surrounding blanks before the string comparisons below.
        String userID = UserDataManager.getInstance().getUserId() + "";
        userID = userID.trim();
        // someone else's route that has no active answer
        if (!userID.equals(publisherId) && (TextUtils.isEmpty(answerStatus) || "refused".equals(answerStatus) || "cancelled".equals(answerStatus))) {
            return true;
        }
        if (userID.equals(answerId)) {
            return "refused".equals(answerStatus) || "cancelled".equals(answerStatus);
        } else {
            return TextUtils.isEmpty(answerStatus);
        }
    }

    /**
     * Builds the clock time from the part of actualStartTime after its first space, and reads the
     * first five characters of spendTime as hours:minutes. With actualStartTime "<day> 08:30:00"
     * and spendTime "01:25:00" the result is "08:30出发,共计用1小时25分钟". With spendTime "00:40:00" the
     * hour part is left out, giving "08:30出发,共计用40分钟". A null or malformed value returns null.
     */
    public String getTime() {
        String timeStr;
        try {
            String startTime = actualStartTime.split(" ")[1].substring(0, 5);
            String endTime = spendTime.substring(0, 5);
            int hours = Integer.valueOf(endTime.split(":")[0]);
            int min = Integer.valueOf(endTime.split(":")[1]);
            // Zero hours drops the hour part; the minutes always appear, even as "0分钟".
            if (hours > 0) {
                timeStr = startTime + "出发,共计用" + hours + "小时" + min + "分钟";
            } else {
                timeStr = startTime + "出发,共计用" + min + "分钟";
            }
        } catch (Exception e) {
            e.printStackTrace();
            timeStr = null;
        }
        return timeStr;
    }
}
