package com.valsato.convenientlift.bean;

import java.io.Serializable;

/** A medal of a user: its picture, name and description. */
public class MedalBean implements Serializable {
	public String img;
	public String name;
	public String intro;
}
