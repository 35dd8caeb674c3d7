package com.talbetor.model;

import android.content.Context;
import android.content.SharedPreferences;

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
 * (content/zan, content/cancelZan with con_id). Each reply goes to the activity's handler of its request; the
 * last first-page reply is kept in the SharedPreferences "DadaSquare".
 */
public class DadaSquareModel extends DadaCoreModel {
	private final SquareActivity activity;
	private int op;
	private final SharedPreferences sp;

	public DadaSquareModel(Context c, SquareActivity activity) {
		super(c);
		this.activity = activity;
		sp = c.getSharedPreferences("DadaSquare", Context.MODE_PRIVATE);
	}

	/** Shows the posts kept from the last visit, as a first page. */
	public void showSavaData() {
		String saved = sp.getString("square", null);
		if (saved != null) showList(0, saved);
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
		else {
			if (op != 1) sp.edit().putString("square", (String) c).apply();
			showList(op, (String) c);
		}
	}

	private void showList(int op, String c) {
		try {
			List<SquareListBean> list = ((Square_List) new Square_List_Parser().parses(CommonDataInfo.doHttpStaff(new JSONArray(c)))).getList();
			if (op == 0) activity.handleSquareData(list);
			else if (op == 1) activity.handleMoreSquareData(list);
			else activity.handleSquareRefreshData(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
