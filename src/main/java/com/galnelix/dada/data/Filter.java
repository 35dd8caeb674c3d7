/*
 * Carries route search criteria as a Parcelable so they can pass between Android components:
 * identity, sex, distance, start and end addresses with AMap coordinates, car type and time.
 * Display getters turn "不限" (no restriction) into empty text. getDistancesOriginal and getFullTime
 * return the stored text, which init uses to copy another filter without losing "不限".
 * writeToParcel and the private Parcel constructor must write and read the fields in the same
 * order.
 */
package com.galnelix.dada.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;

public class Filter implements Parcelable {


    private String identity;
    private String sex;
    private String distances;
    private String startAddress;
    private com.amap.api.maps2d.model.LatLng startLatLng;
    private String endAddress;
    private com.amap.api.maps2d.model.LatLng endLatLng;
    private String carType;
    private String time;

    /**
     * Copies every field except identity and sex. It reads raw values (getDistancesOriginal,
     * getFullTime and the carType field directly), so a "不限" entry is copied as "不限" rather than
     * as empty text. A null filter throws NullPointerException.
     */
    public void init(Filter filter) {
        distances = filter.getDistancesOriginal();
        startAddress = filter.getStartAddress();
        startLatLng = filter.getStartLatLng();
        endAddress = filter.getEndAddress();
        endLatLng = filter.getEndLatLng();
        carType = filter.carType;
        time = filter.getFullTime();
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * An empty or null value gives "". Otherwise "不限" becomes "" and the unit "公里" is stripped, so
     * "5公里" gives "5" while distances keeps the raw value.
     */
    public String getDistances() {
        return TextUtils.isEmpty(distances) ? "" : formatDefaultString(distances).replace("公里", "");
    }

    public String getDistancesOriginal() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * Unlike getDistances, a null carType comes back as null; only "不限" is mapped to "".
     */
    public String getCarType() {
        return formatDefaultString(carType);
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getTime() {
        return formatDefaultString(time);
    }

    public String getFullTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public com.amap.api.maps2d.model.LatLng getStartLatLng() {
        return startLatLng;
    }

    public void setStartLatLng(com.amap.api.maps2d.model.LatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    public com.amap.api.maps2d.model.LatLng getEndLatLng() {
        return endLatLng;
    }

    public void setEndLatLng(com.amap.api.maps2d.model.LatLng endLatLng) {
        this.endLatLng = endLatLng;
    }

    @Override
    public String toString() {
        return "Filter{" +
                "identity='" + identity + '\'' +
                ", sex='" + sex + '\'' +
                ", distances='" + distances + '\'' +
                ", startAddress='" + startAddress + '\'' +
                ", startLatLng=" + startLatLng +
                ", endAddress='" + endAddress + '\'' +
                ", endLatLng=" + endLatLng +
                ", carType='" + carType + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * This field order is the parcel layout: the Parcel constructor reads the same nine values in
     * the same order, so adding or moving a field means changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identity);
        dest.writeString(this.sex);
        dest.writeString(this.distances);
        dest.writeString(this.startAddress);
        dest.writeParcelable(this.startLatLng, 0);
        dest.writeString(this.endAddress);
        dest.writeParcelable(this.endLatLng, 0);
        dest.writeString(this.carType);
        dest.writeString(this.time);
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    private Filter(Parcel in) {
        this.identity = in.readString();
        this.sex = in.readString();
        this.distances = in.readString();
        this.startAddress = in.readString();
        // LatLng's class loader is passed so the nested Parcelable can be rebuilt; a null written
        // by writeParcelable is read back as null.
        this.startLatLng = in.readParcelable(LatLng.class.getClassLoader());
        this.endAddress = in.readString();
        this.endLatLng = in.readParcelable(LatLng.class.getClassLoader());
        this.carType = in.readString();
        this.time = in.readString();
    }

    public Filter() {
    }

    // "不限" means no restriction and is shown as empty
    private String formatDefaultString(String str) {
        return "不限".equals(str) ? "" : str;
    }

    /**
     * Clears the route criteria but keeps identity and sex, the same two fields that init leaves
     * untouched.
     */
    public void reset() {
        distances = null;
        startAddress = null;
        startLatLng = null;
        endAddress = null;
        endLatLng = null;
        carType = null;
        time = null;
    }
}
