package com.talbetor.pojo;

/** A label (dynamic section) of the home page. */
public class DadaLabel {
	private final String id;
	private final String name;
	private final int sort;
	private final int flag;

	public DadaLabel(String id, String name, int sort, int flag) {
		this.id = id;
		this.name = name;
		this.sort = sort;
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
