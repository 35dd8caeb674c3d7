/*
 * String constants for a trip role (passenger, owner) and a gender (male, female).
 */
package com.galnelix.constant;

public class Itinerary {

    public static final String PASSENGER = "passenger";//乘客
    public static final String OWNER = "owner";//车主

    public static final String MALE = "male";
    public static final String FEMALE = "female";
}
