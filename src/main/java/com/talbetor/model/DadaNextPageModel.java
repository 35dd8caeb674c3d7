/*
 * Sends the caller's params, which hold con_id and page, to content/getComments, and turns the
 * reply into a comment list handed to the activity's getNextPageComment.
 */
package com.talbetor.model;

import android.content.Context;

import com.galnelix.data.CommonDataInfo;
import com.valsato.convenientlift.Square_ItemInfo_Activity;
import com.valsato.convenientlift.bean.Comment_List;
import com.valsato.convenientlift.parser.Comment_Page1;

import org.json.JSONArray;

import java.util.HashMap;

/** A further page of a post's comments (content/getComments with con_id and page). */
public class DadaNextPageModel extends DadaCoreModel {
	private final Square_ItemInfo_Activity activity;

	public DadaNextPageModel(Context c, Square_ItemInfo_Activity activity) {
		super(c);
		this.activity = activity;
	}

	public void getNextPageData(HashMap<String, String> params) {
		httpClient.post("content/getComments", params, this).start();
	}

	@Override
	public void resultHandler(Object c) {
		try {
			// The reply is read as a JSON array, passed through CommonDataInfo.doHttpStaff and
			// parsed; if any step throws, the error is only printed and the activity gets no call.
			activity.getNextPageComment(((Comment_List) new Comment_Page1().parsecomnext(
					CommonDataInfo.doHttpStaff(new JSONArray((String) c)))).getList());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
