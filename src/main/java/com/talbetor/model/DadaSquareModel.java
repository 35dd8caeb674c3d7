package com.talbetor.model;

import android.content.Context;

import com.galnelix.data.CommonDataInfo;
import com.valsato.convenientlift.SquareActivity;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.valsato.convenientlift.parser.Square_List_Parser;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;

/**
 * The square's requests: a page of posts (content/getList with page) and liking or unliking a post
 * (content/zan, content/cancelZan with con_id). Each reply goes to the activity's handler of its request.
 */
public class DadaSquareModel extends DadaCoreModel {
	private final SquareActivity activity;
	private int op;

	public DadaSquareModel(Context c, SquareActivity activity) {
		super(c);
		this.activity = activity;
	}

	/** Would show the posts kept from the last visit; none are kept. */
	public void showSavaData() {
	}

	public void handlerSquareData(HashMap<String, String> params) {
		request(0, "content/getList", params);
	}

	public void handlerMoreSquareData(HashMap<String, String> params) {
		request(1, "content/getList", params);
	}

	public void handlerSquareRefreshData(HashMap<String, String> params) {
		request(2, "content/getList", params);
	}

	public void handlerClickZan(HashMap<String, String> params) {
		request(3, "content/zan", params);
	}

	public void handlerCancelZan(HashMap<String, String> params) {
		request(4, "content/cancelZan", params);
	}

	private void request(int op, String path, HashMap<String, String> params) {
		this.op = op;
		httpClient.post(path, params, this).start();
	}

	@Override
	public void resultHandler(Object c) {
		if (op == 3) activity.handleSquareClickZan();
		else if (op == 4) activity.handleSquareCancelZan();
		else try {
			List<SquareListBean> list = ((Square_List) new Square_List_Parser().parses(CommonDataInfo.doHttpStaff(new JSONArray((String) c)))).getList();
			if (op == 0) activity.handleSquareData(list);
			else if (op == 1) activity.handleMoreSquareData(list);
			else activity.handleSquareRefreshData(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
