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

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
