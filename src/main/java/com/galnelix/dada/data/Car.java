package com.galnelix.dada.data;

/**
 * JSON model of one car model: its id and name.
 */
public class Car {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
