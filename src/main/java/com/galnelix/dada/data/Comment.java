/*
 * Holds one comment record parsed by fastjson: a count string plus a nested Detail, which is
 * filled from the JSON object under the key "comment". Detail carries the rating fields, the
 * author and the route ids. Its date getter reshapes the stored text for display, while toString
 * still prints the raw value.
 */
package com.galnelix.dada.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Comment {

    /**
     * Kept as the text received; nothing here parses it as a number.
     */
    private String count;
    @JSONField(name = "comment")
    private Detail detail;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }


    @Override
    public String toString() {
        return "Comment{" +
                "count='" + count + '\'' +
                ", detail=" + detail +
                '}';
    }


    /**
     * Non-static inner class, so each Detail belongs to an enclosing Comment. Each JSONField name
     * maps a snake_case key such as "nick_name" to its camelCase field.
     */
    public class Detail {

        @JSONField(name = "date_recorded")
        private String dateRecorded;
        private String star;
        @JSONField(name = "nick_name")
        private String nickName;
        private String comfortable;
        private String content;
        @JSONField(name = "route_id")
        private String routeId;
        @JSONField(name = "avatar_img")
        private String avatarImg;
        private String punctuality;
        @JSONField(name = "to_user_id")
        private String toUserId;
        private String really;
        private String id;
        @JSONField(name = "owner_id")
        private String ownerId;

        /**
         * Returns the year and month by fixed positions: characters 0-3 are the year and 5-6 are
         * the month, so a value shaped "yyyy-MM-dd ..." becomes "yyyy年MM月". A null value, or one
         * shorter than seven characters, throws. The trace is then printed and the raw stored
         * value, possibly null, is returned instead.
         */
        public String getDateRecorded() {
            String dateRecordedFormat;
            try {
                // The characters at these positions are taken as they are, whatever character sits
                // at index 4 between year and month.
                String yeah = dateRecorded.substring(0, 4);
                String months = dateRecorded.substring(5, 7);
                dateRecordedFormat = yeah + "年" + months + "月";
            } catch (Exception e) {
                e.printStackTrace();
                dateRecordedFormat = dateRecorded;
            }
            return dateRecordedFormat;
        }

        public void setDateRecorded(String dateRecorded) {
            this.dateRecorded = dateRecorded;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getComfortable() {
            return comfortable;
        }

        public void setComfortable(String comfortable) {
            this.comfortable = comfortable;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRouteId() {
            return routeId;
        }

        public void setRouteId(String routeId) {
            this.routeId = routeId;
        }

        public String getAvatarImg() {
            return avatarImg;
        }

        public void setAvatarImg(String avatarImg) {
            this.avatarImg = avatarImg;
        }

        public String getPunctuality() {
            return punctuality;
        }

        public void setPunctuality(String punctuality) {
            this.punctuality = punctuality;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getReally() {
            return really;
        }

        public void setReally(String really) {
            this.really = really;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        /**
         * Prints the raw dateRecorded, not the year-month form the getter returns.
         */
        @Override
        public String toString() {
            return "Detail{" +
                    "dateRecorded='" + dateRecorded + '\'' +
                    ", star='" + star + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", comfortable='" + comfortable + '\'' +
                    ", content='" + content + '\'' +
                    ", routeId='" + routeId + '\'' +
                    ", avatarImg='" + avatarImg + '\'' +
                    ", punctuality='" + punctuality + '\'' +
                    ", toUserId='" + toUserId + '\'' +
                    ", really='" + really + '\'' +
                    ", id='" + id + '\'' +
                    ", ownerId='" + ownerId + '\'' +
                    '}';
        }
    }
}
