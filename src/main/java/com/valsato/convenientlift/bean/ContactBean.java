package com.valsato.convenientlift.bean;

/** A contact of the phone's address book. */
public class ContactBean {
	public String name;
	public String phonenum;
}
