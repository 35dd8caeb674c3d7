package com.talbetor.pojo;

/** A label (dynamic section) of the home page. */
public class DadaLabel {
	private final String name;

	/** Only the name is kept: nothing reads the id, sort or flag. */
	public DadaLabel(String id, String name, int sort, int flag) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
