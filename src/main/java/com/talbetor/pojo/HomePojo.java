/*
 * Holds the home page data as plain fields that a loader fills with setters and screens read with
 * getters. Nothing is computed or copied, so every getter returns the very object last set, and
 * each field stays null until its setter runs.
 */
package com.talbetor.pojo;

import com.galnelix.data.CommonDataInfo;
import java.util.ArrayList;

/**
 * The home page: its head picture and text, fixed blocks, banners and label rows.
 */
public class HomePojo {
	private String firstImg;
	private String desc;
	private ArrayList<FixBlockPojo> fixList;
	private ArrayList<CommonDataInfo> bannerList;
	/**
	 * Each inner list is one row of labels, so the outer list's size is the number of rows.
	 */
	private ArrayList<ArrayList<DadaLabel>> labelList;

	public String getFirstImg() {
		return firstImg;
	}

	public void setFirstImg(String firstImg) {
		this.firstImg = firstImg;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<FixBlockPojo> getFixList() {
		return fixList;
	}

	public void setFixList(ArrayList<FixBlockPojo> fixList) {
		this.fixList = fixList;
	}

	public ArrayList<CommonDataInfo> getBannerList() {
		return bannerList;
	}

	public void setBannerList(ArrayList<CommonDataInfo> bannerList) {
		this.bannerList = bannerList;
	}

	public ArrayList<ArrayList<DadaLabel>> getLabelList() {
		return labelList;
	}

	public void setLabelList(ArrayList<ArrayList<DadaLabel>> labelList) {
		this.labelList = labelList;
	}
}
