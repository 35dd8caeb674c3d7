package com.talbetor.model;

import android.content.Context;

import com.galnelix.data.CommonDataInfo;
import com.valsato.convenientlift.Square_ItemInfo_Activity;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_List;
import com.valsato.convenientlift.parser.Comment_Page1;

import java.util.HashMap;
import java.util.List;

/** A post's detail (content/getInfo): the activity gets the post followed by its first comments. */
public class DadaSquare_ItemInfoModel extends DadaCoreModel {
	private final Square_ItemInfo_Activity activity;

	public DadaSquare_ItemInfoModel(Context c, Square_ItemInfo_Activity activity) {
		super(c);
		this.activity = activity;
	}

	/** params holds con_id; op names the caller's purpose and is not sent. */
	public void getSqureItemInfo(HashMap<String, String> params, String op) {
		httpClient.post("content/getInfo", params, this).start();
	}

	@Override
	public void resultHandler(Object c) {
		try {
			CommonDataInfo info = new CommonDataInfo((String) c);
			List<Comment_FirstPage> list = ((Comment_List) new Comment_Page1().parsecom(info)).getList();
			list.add(0, (Comment_FirstPage) new Comment_Page1().parseinfo(info));
			activity.handleSquare_ItemInfo(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
