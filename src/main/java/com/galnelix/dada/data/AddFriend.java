package com.galnelix.dada.data;

/**
 * Posted on the default EventBus after a friend change, such as "follow", so the contact lists
 * reload.
 */
public class AddFriend {
	public String type;

	public AddFriend(String type) {
		this.type = type;
	}

}
