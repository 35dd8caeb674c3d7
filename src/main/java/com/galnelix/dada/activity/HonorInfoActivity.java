package com.galnelix.dada.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.net.ZwyDefine;

import java.util.HashMap;

/**
 * One medal of a user, opened from a MyHonorActivity row with the extras medal_id and user_id. The
 * medal comes from user_medal/get and is shown in the row's own layout: picture, name and date.
 */
public class HonorInfoActivity extends TitleActivity {

	String medal_id;
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		medal_id = getIntent().getStringExtra("medal_id");
		user_id = getIntent().getStringExtra("user_id");
		setContentView(R.layout.honor_item_view);
		getTitleContror().getTitleCentreView().post("荣誉");
		loadData();
	}

	@Override
	public boolean defautlShowLoading() {
		return true;
	}

	void loadData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("medal_id", medal_id);
		param.put("user_id", user_id);
		NetDataDecode.loadDataPost(param, ZwyDefine.GET_MEDAL_TYPE, this);
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		super.onConectOver(decode, type, tag);
		if (!decode.isLoadOk()) {
			String message = decode.getMessage();
			showExceptionView(TextUtils.isEmpty(message) ? "网络出错了，点击刷新" : message, new IRefresh() {

				@Override
				public void onRefresh(View v) {
					showLoadingView();
					loadData();
				}
			});
			return;
		}
		CommonDataInfo info = decode.getDataInfo();
		((TextView) findViewById(R.id.title_text)).setText(info.getString("name"));
		((TextView) findViewById(R.id.time_text)).setText(DateFormatManager.getFormatDate(
				info.getString("date_recorded"), DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
		// Same picture rule as the list row: the default medal when there is no image.
		ImageView icon_view = (ImageView) findViewById(R.id.icon_view);
		String img = info.getString("img");
		if (TextUtils.isEmpty(img)) {
			icon_view.setImageResource(R.drawable.environmental_protection_knight_icon);
		} else {
			ImageLoaderManager.getInstance().displayImage(img, icon_view);
		}
		showContentView();
	}
}
