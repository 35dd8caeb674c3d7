/*
 * Holds a user profile filled from JSON by fastjson, with annotations mapping snake_case keys such
 * as phone_number or avatar_img onto camelCase fields; fields without an annotation match keys of
 * the same name. Apart from the medal list, every field is kept as a raw String. Most getters
 * return the stored value unchanged. getEmotion and getAge derive display text instead, and the
 * update methods set view backgrounds, icons and visibility from gender and the verification
 * flags, just as Trip does. Medals arrive as a list of Medal objects, a public inner class whose
 * fields are read directly.
 */
package com.galnelix.dada.data;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsato.convenientlift.R;
import com.galnelix.decode.FormatUtils;

import java.util.ArrayList;

/**
 * Unlike Trip, this class is not Parcelable. Passing it between components needs another route,
 * such as JSON.
 */
public class UserDataInfo {

    /**
     * Written by setEmotion and printed by toString. getEmotion does not read it and derives its
     * result from emotionId instead.
     */
    private String emotion;
    /**
     * userId is filled from user_id, while id below comes from a separate id key. The two are
     * independent fields and are never copied into each other.
     */
    @JSONField(name = "user_id")
    private String userId;
    private String token;
    private String role;
    private String id;
    private String name;
    private String signature;
    @JSONField(name = "phone_number")
    private String phoneNumber;
    @JSONField(name = "inviter_id")
    private String inviterId;
    @JSONField(name = "owner_num")
    private String ownerNum;
    @JSONField(name = "nick_name")
    private String nickName;
    private String gender;
    private String age;
    private String level;
    @JSONField(name = "dada_no")
    private String dadaNo;
    private String relation;
    private String company;
    private String birthday;
    /**
     * This is the value getEmotion actually uses. Changing it through setEmotionId changes what
     * getEmotion returns.
     */
    @JSONField(name = "emotion_id")
    private String emotionId;
    private String constellation;
    @JSONField(name = "profession_id")
    private String professionId;
    @JSONField(name = "frequented_place")
    private String frequentedPlace;
    /**
     * Stored and returned as received, with no check or conversion.
     */
    private String really;
    @JSONField(name = "hometown_id")
    private String hometownId;
    private String hometown;
    @JSONField(name = "avatar_img")
    private String avatarImg;
    @JSONField(name = "passenger_num")
    private String passengerNum;
    private String favorite;
    @JSONField(name = "user_authenticated")
    private String userAuthenticated;
    @JSONField(name = "car_authenticated")
    private String carAuthenticated;
    private String punctuality;
    private String profession;
    private String comfortable;
    /**
     * Unlike Trip.getStar, which substitutes "0", this getter returns null when no star was
     * provided.
     */
    private String star;

    /**
     * Coordinates stay strings, as in Trip. Nothing here parses or validates them.
     */
    @JSONField(name = "last_lng")
    private String lastLng;
    @JSONField(name = "last_lat")
    private String lastLat;
    /**
     * Kept alongside lastLng and lastLat, but no method here combines or checks them against each
     * other.
     */
    @JSONField(name = "last_geo")
    private String lastGeo;
    @JSONField(name = "first_charter")
    private String firstCharter;

    /**
     * Null until set. Nothing in this class creates an empty list by default.
     */
    private ArrayList<Medal> medals;

    /**
     * Stores the caller's list reference as is. Later changes to that list are visible through
     * getMedals, and the getter hands out the same reference in turn.
     */
    public void setMedals(ArrayList<Medal> medals) {
        this.medals = medals;
    }

    public ArrayList<Medal> getMedals() {
        return medals;
    }

    /**
     * Declared after the medal accessors, but still mapped from car_brand_name like the other
     * annotated fields. It is left out of toString.
     */
    @JSONField(name = "car_brand_name")
    private String carBrandName;

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Looks up display text for emotionId through FormatUtils.getEmotion on every call. The result
     * depends only on emotionId, never on the emotion field.
     */
    public String getEmotion() {
        return FormatUtils.getEmotion(emotionId);
    }

    /**
     * Only affects the emotion field, which toString prints. It has no effect on getEmotion.
     */
    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getFrequentedPlace() {
        return frequentedPlace;
    }

    public void setFrequentedPlace(String frequentedPlace) {
        this.frequentedPlace = frequentedPlace;
    }

    public String getCarAuthenticated() {
        return carAuthenticated;
    }

    public void setCarAuthenticated(String carAuthenticated) {
        this.carAuthenticated = carAuthenticated;
    }

    /**
     * Same rule as Trip.updateGender: only the exact string "male" picks the man drawables, and
     * every other value, including null, picks the other pair. Both views are always written.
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

    /**
     * Shows the view only when userAuthenticated is exactly "1". Anything else, including null,
     * sets GONE, removing the view from layout.
     */
    public void updateUserAuthenticated(View view){
        if ("1".equals(userAuthenticated)){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateUserAuthenticated, applied to carAuthenticated.
     */
    public void updateCarAuthenticated(View view){
        if ("1".equals(carAuthenticated)){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getLastLat() {
        return lastLat;
    }

    public void setLastLat(String lastLat) {
        this.lastLat = lastLat;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getComfortable() {
        return comfortable;
    }

    public void setComfortable(String comfortable) {
        this.comfortable = comfortable;
    }

    public String getHometownId() {
        return hometownId;
    }

    public void setHometownId(String hometownId) {
        this.hometownId = hometownId;
    }

    public String getPunctuality() {
        return punctuality;
    }

    public void setPunctuality(String punctuality) {
        this.punctuality = punctuality;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReally() {
        return really;
    }

    public void setReally(String really) {
        this.really = really;
    }

    public String getOwnerNum() {
        return ownerNum;
    }

    public void setOwnerNum(String ownerNum) {
        this.ownerNum = ownerNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstCharter() {
        return firstCharter;
    }

    public void setFirstCharter(String firstCharter) {
        this.firstCharter = firstCharter;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public String getUserAuthenticated() {
        return userAuthenticated;
    }

    public void setUserAuthenticated(String userAuthenticated) {
        this.userAuthenticated = userAuthenticated;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLastLng() {
        return lastLng;
    }

    public void setLastLng(String lastLng) {
        this.lastLng = lastLng;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastGeo() {
        return lastGeo;
    }

    public void setLastGeo(String lastGeo) {
        this.lastGeo = lastGeo;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Appends the unit suffix to the stored text; for example, a stored "25" returns "25岁". The
     * raw value stays available only through toString.
     */
    public String getAge() {
        return age+"岁";
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns null or empty text as stored, unlike Trip.getSignature, which substitutes a
     * placeholder.
     */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDadaNo() {
        return dadaNo;
    }

    public void setDadaNo(String dadaNo) {
        this.dadaNo = dadaNo;
    }

    /**
     * Labels itself "UserInfo" and prints raw fields, so age appears without the suffix and
     * emotion shows the stored field rather than getEmotion's result. medals and carBrandName are
     * not printed.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "emotion='" + emotion + '\'' +
                ", professionId='" + professionId + '\'' +
                ", frequentedPlace='" + frequentedPlace + '\'' +
                ", carAuthenticated='" + carAuthenticated + '\'' +
                ", hometown='" + hometown + '\'' +
                ", lastLat='" + lastLat + '\'' +
                ", profession='" + profession + '\'' +
                ", comfortable='" + comfortable + '\'' +
                ", hometownId='" + hometownId + '\'' +
                ", punctuality='" + punctuality + '\'' +
                ", constellation='" + constellation + '\'' +
                ", id='" + id + '\'' +
                ", really='" + really + '\'' +
                ", ownerNum='" + ownerNum + '\'' +
                ", userId='" + userId + '\'' +
                ", firstCharter='" + firstCharter + '\'' +
                ", passengerNum='" + passengerNum + '\'' +
                ", userAuthenticated='" + userAuthenticated + '\'' +
                ", role='" + role + '\'' +
                ", lastLng='" + lastLng + '\'' +
                ", avatarImg='" + avatarImg + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", star='" + star + '\'' +
                ", inviterId='" + inviterId + '\'' +
                ", company='" + company + '\'' +
                ", emotionId='" + emotionId + '\'' +
                ", birthday='" + birthday + '\'' +
                ", name='" + name + '\'' +
                ", lastGeo='" + lastGeo + '\'' +
                ", level='" + level + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", favorite='" + favorite + '\'' +
                ", token='" + token + '\'' +
                ", signature='" + signature + '\'' +
                ", dadaNo='" + dadaNo + '\'' +
                ", relation='" + relation + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each Medal instance carries a reference to an enclosing
     * UserDataInfo. It cannot be created with new Medal() outside an instance. Its public
     * snake_case fields match the JSON keys by name and are read directly, with no getters.
     */
    public class Medal {
        public String date_recorded;
        public String user_id;
        public String name;
        public String img;
        public String medal_id;
    }
}
