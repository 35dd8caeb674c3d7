/*
 * Groups the data for one itinerary: the user's images, user info, route info and comment, each
 * set independently through its own setter.
 */
package com.galnelix.dada.data;

import java.util.ArrayList;
import java.util.List;

public class MyItinerary {

    private List<UserImage> userImageList = new ArrayList<UserImage>();

    private UserDataInfo userInfo;
    private RouteInfo routeInfo;
    private Comment comment;

    /**
     * Empties the image list in place rather than replacing it, so a list obtained earlier from
     * getUserImageList is emptied too. The null check covers a null passed to setUserImageList.
     * The other three references are simply dropped.
     */
    public void clean() {
        if (null != userImageList) {
            userImageList.clear();
        }
        userInfo = null;
        routeInfo = null;
        comment = null;
    }

    public List<UserImage> getUserImageList() {
        return userImageList;
    }

    public void setUserImageList(List<UserImage> userImageList) {
        this.userImageList = userImageList;
    }

    public UserDataInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserDataInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "MyItinerary{" +
                "userImageList=" + userImageList +
                ", userInfo=" + userInfo +
                ", routeInfo=" + routeInfo +
                ", comment=" + comment +
                '}';
    }
}
