/*
 * Holds one ride listing, filled from JSON by fastjson, whose annotations map snake_case keys such
 * as from_addr or dis onto camelCase fields. Every value stays the raw string it arrived as.
 * Conversion happens only when a getter is read: some getters substitute placeholders for empty
 * values, distance and start time are reformatted through AMapUtil and DateFormatManager, and the
 * update methods push gender and verification state onto views passed in by the caller. As a
 * Parcelable, the whole object is flattened to 23 strings and rebuilt in the same order, so it can
 * move between Android components.
 */
package com.galnelix.dada.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsato.convenientlift.R;
import com.galnelix.decode.AMapUtil;
import com.galnelix.decode.DateFormatManager;

/**
 * All fields are Strings, including age, coordinates, distance and the verification flags. Code
 * that needs numbers must parse them itself, as getDistance does.
 */
public class Trip implements Parcelable {
    /**
     * 司机的头像
     */
    @JSONField(name = "thumb_avatar_img")
    private String avatarImg;
    /**
     * 司机的昵称
     */
    @JSONField(name = "nick_name")
    private String nickName;
    /**
     * 司机的年龄
     */
    private String age;
    /**
     * 司机的性别
     */
    private String gender;
    /**
     * 司机的级别
     */
    private String level;
    /**
     * 司机和乘客之间的距离
     */
    @JSONField(name = "dis")
    private String distance;
    /**
     * 出发时间
     */
    @JSONField(name = "start_time")
    private String startTime;
    /**
     * 目的地的地址
     */
    @JSONField(name = "to_addr")
    private String toAddress;
    /**
     * 出发地的地址
     */
    @JSONField(name = "from_addr")
    private String fromAddress;
    /**
     * 司机是否已经实名认证
     */
    @JSONField(name = "user_authenticated")
    private String userAuthenticated;
    /**
     * 司机车辆是否已经认证
     */
    @JSONField(name = "car_authenticated")
    private String carAuthenticated;
    /**
     * 司机车的品牌
     */
    @JSONField(name = "car_brand_name")
    private String carBrandName;
    /**
     * 车辆品牌图片
     */
    @JSONField(name = "car_brand_img")
    private String carLogo;
    /**
     * 出发的纬度
     */
    @JSONField(name = "from_lat")
    private String fromLat;
    /**
     * 出发的经度
     */
    @JSONField(name = "from_lng")
    private String fromLng;
    /**
     * 到的纬度
     */
    @JSONField(name = "to_lat")
    private String toLat;
    /**
     * 到的经度
     */
    @JSONField(name = "to_lng")
    private String toLng;
    /**
     * 发布者ID
     */
    @JSONField(name = "publisher_id")
    private String publisherId;
    /**
     * 签名
     */
    private String signature;
    /**
     * 留言
     */
    private String message;
    /**
     * 星标
     */
    private String star;
    /**
     * 是否为真数据
     */
    private String is_really;

    /**
     * 行程的id
     */
    private String id;

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public String getCarLogo() {
        return carLogo;
    }

    /**
     * An empty or null signature is replaced by a fixed placeholder sentence, and that placeholder
     * is stored back into the field. After the first read, writeToParcel therefore sends the
     * placeholder, not null. A later setSignature("") empties it again until the next read.
     */
    public String getSignature() {
        if (TextUtils.isEmpty(signature))
            signature = "这个人很懒，什么都没留下。";

        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Same lazy default as getSignature: a null or empty message becomes "无" and stays in the
     * field from then on.
     */
    public String getMessage() {
        if (TextUtils.isEmpty(message))
            message = "无";

        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null or empty star reads as "0" and is written back, so the value is never empty after the
     * first read, including in a parcel written afterwards.
     */
    public String getStar() {
        if(TextUtils.isEmpty(star)){
            star = "0";
        }
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    /**
     * Unlike signature, message and star, this value gets no default and returns null if it was
     * never set.
     */
    public String getIs_really() {
        return is_really;
    }

    public void setIs_really(String is_really) {
        this.is_really = is_really;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Concatenation with an empty string turns the stored text into the result. Unlike
     * UserDataInfo.getAge, no unit is appended.
     */
    public String getAge() {
        return age+"";
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Only the exact lowercase string "male" selects the man drawables. Null, empty or any other
     * value, including "Male", falls to the other pair. Both views must be non-null because each
     * branch writes to both.
     */
    public void updateGender(View viewBg, ImageView genderImg){
        if("male".equals(gender)){
            viewBg.setBackgroundResource(R.drawable.man_view_bg);
            genderImg.setImageResource(R.drawable.man_icon);
        }else {
            viewBg.setBackgroundResource(R.drawable.feman_view_bg);
            genderImg.setImageResource(R.drawable.feman_icon);
        }
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Returns display text, not the stored value. The sentinel "999999999" gives a fixed
     * no-position message. Any other text is parsed as an int and formatted by
     * AMapUtil.getFriendlyLength; for example, "1500" becomes the int 1500 before formatting.
     */
    public String getDistance() {
        try {
            if ("999999999".equals(distance)) {
                return "暂无位置";
            } else {
                // Integer.valueOf throws NumberFormatException for null, empty or decimal text
                // such as "12.5", which sends control to the catch below.
                int dist = Integer.valueOf(distance);
                return AMapUtil.getFriendlyLength(dist);
            }
        } catch (Exception e) {
            // The failure is only printed. The method then falls through and returns the raw
            // string.
            e.printStackTrace();
        }

        // Reached only after an exception, so it returns the unformatted stored value, which may
        // be null.
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Reparses the raw startTime from the dateFormat2 pattern into the dateFormat10 pattern on
     * every call. setStartTime must therefore be given text in the dateFormat2 shape.
     */
    public String getStartTime() {
        return DateFormatManager.getFormatDate(startTime, DateFormatManager.dateFormat2, DateFormatManager.dateFormat10);
    }

    /**
     * Works from the same raw startTime as getStartTime, passing it unchanged to
     * DateFormatManager.getOnlyDayTips.
     */
    public String getStartDay() {
        return DateFormatManager.getOnlyDayTips(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getUserAuthenticated() {
        return userAuthenticated;
    }

    public void setUserAuthenticated(String userAuthenticated) {
        this.userAuthenticated = userAuthenticated;
    }

    /**
     * Only the exact string "1" shows the view. Null or any other value sets GONE, so the view
     * also gives up its layout space rather than just hiding.
     */
    public void updateUserAuthenticated(View view){
        if ("1".equals(userAuthenticated)){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    public String getCarAuthenticated() {
        return carAuthenticated;
    }

    public void setCarAuthenticated(String carAuthenticated) {
        this.carAuthenticated = carAuthenticated;
    }

    /**
     * Same rule as updateUserAuthenticated, applied to the car flag.
     */
    public void updateCarAuthenticated(View view){
        if ("1".equals(carAuthenticated)){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getFromLat() {
        return fromLat;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public String getFromLng() {
        return fromLng;
    }

    public void setFromLng(String fromLng) {
        this.fromLng = fromLng;
    }

    public String getToLng() {
        return toLng;
    }

    public void setToLng(String toLng) {
        this.toLng = toLng;
    }

    public String getToLat() {
        return toLat;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    /**
     * Prints 12 of the 23 fields. id, publisherId, carLogo, the four coordinates, signature,
     * message, star and is_really are left out, and the raw distance and startTime appear
     * unformatted.
     */
    @Override
    public String toString() {
        return "Trip{" +
                "avatarImg='" + avatarImg + '\'' +
                ", nickName='" + nickName + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", level=" + level +
                ", distance='" + distance + '\'' +
                ", startTime='" + startTime + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                ", userAuthenticated='" + userAuthenticated + '\'' +
                ", carAuthenticated='" + carAuthenticated + '\'' +
                ", carBrandName='" + carBrandName + '\'' +
                '}';
    }



    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 23 strings in a fixed order that Trip(Parcel) reads back one for one. A field added,
     * removed or moved here must change there at the same position, or every later field shifts
     * into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.avatarImg);
        dest.writeString(this.nickName);
        dest.writeString(this.age);
        dest.writeString(this.gender);
        dest.writeString(this.level);
        dest.writeString(this.distance);
        dest.writeString(this.startTime);
        dest.writeString(this.toAddress);
        dest.writeString(this.fromAddress);
        dest.writeString(this.userAuthenticated);
        dest.writeString(this.carAuthenticated);
        dest.writeString(this.carBrandName);
        dest.writeString(this.carLogo);
        dest.writeString(this.fromLat);
        dest.writeString(this.fromLng);
        dest.writeString(this.toLat);
        dest.writeString(this.toLng);
        dest.writeString(this.publisherId);
        dest.writeString(this.signature);
        dest.writeString(this.message);
        dest.writeString(this.star);
        dest.writeString(this.is_really);
    }

    /**
     * Leaves every field null. The defaulting getters fill signature, message and star the first
     * time each is read.
     */
    public Trip() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Every field is written, so every field is read back.
     */
    private Trip(Parcel in) {
        this.id = in.readString();
        this.avatarImg = in.readString();
        this.nickName = in.readString();
        this.age = in.readString();
        this.gender = in.readString();
        this.level = in.readString();
        this.distance = in.readString();
        this.startTime = in.readString();
        this.toAddress = in.readString();
        this.fromAddress = in.readString();
        this.userAuthenticated = in.readString();
        this.carAuthenticated = in.readString();
        this.carBrandName = in.readString();
        this.carLogo = in.readString();
        this.fromLat = in.readString();
        this.fromLng = in.readString();
        this.toLat = in.readString();
        this.toLng = in.readString();
        this.publisherId = in.readString();
        this.signature = in.readString();
        this.message = in.readString();
        this.star = in.readString();
        this.is_really = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel hands the parcel to the private constructor, which
     * reads the fields back in write order.
     */
    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        // Allocates an array of nulls of the requested length, as Parcelable.Creator expects for
        // typed arrays.
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
}
