/*
 * String constants naming the relation states follow, followed and friend.
 */
package com.galnelix.constant;

public class Friend {

    public static final String FOLLOW = "follow";
    public static final String FOLLOWED = "followed";
    public static final String FRIEND = "friend";
}
