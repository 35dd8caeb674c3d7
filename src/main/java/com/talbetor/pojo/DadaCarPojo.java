/*
 * Holds one car's fields, filled through setters; only name and logo have getters, so they are the
 * only fields other code can read back.
 */
package com.talbetor.pojo;

/**
 * The car of a route's publisher.
 */
public class DadaCarPojo {
	private int id;
	private int brandId;
	private String name;
	private String brandName;
	private String logo;

	public void setId(int id) {
		this.id = id;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
