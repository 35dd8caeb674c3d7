package com.valsato.convenientlift.adapter;

import android.content.Context;

import com.galnelix.data.CommonDataInfo;

import java.util.List;

/** The users who viewed one's profile: DadaLiveAdapter's user rows (item_whoseeme). */
public class WhoSeeMeAdapter extends DadaLiveAdapter {
	public WhoSeeMeAdapter(Context context, List<CommonDataInfo> list) {
		super(context, list);
	}
}
