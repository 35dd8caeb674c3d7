/*
 * Holds a notification's user id, name, message text and uri; the constructor takes message third,
 * after userID and name.
 */
package com.galnelix.dada.data;

public class NotificationMessage {

    public String message;
    public String userID;
    public String name;
    public String uri;
    public NotificationMessage(String userID,String name,String message,String uri) {
        this.message = message;
        this.userID = userID;
        this.name = name;
        this.uri = uri;
    }

}
