package com.galnelix.dada.data;

/**
 * Posted on the default EventBus after a friend change, such as "follow", so the contact lists
 * reload.
 */
public class AddFriend {
	/** type names the change; the receivers reload whatever it is, so it is not kept. */
	public AddFriend(String type) {
	}
}
