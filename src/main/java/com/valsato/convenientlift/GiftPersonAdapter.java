/*
 * Feeds a list view from a list of gift rows held by reference: the count and items come straight
 * from that list. For each position, getView fills the cell's picture, name and count, and the
 * count shows with an x in front, so a sendCount of 3 becomes x3.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

/** The gifts a user got (present_img, present_name, sendCount), one per cell (dada_live_item2). */
public class GiftPersonAdapter extends BaseAdapter {
	private final Context context;
	private final List<CommonDataInfo> list;

	public GiftPersonAdapter(Context context, List<CommonDataInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new cell; a recycled one is reused as is, and every
		// field is set again below so no earlier gift shows through.
		if (convertView == null) convertView = View.inflate(context, R.layout.dada_live_item2, null);
		CommonDataInfo gift = list.get(position);
		ImageLoaderManager.getInstance().displayImage(gift.getString("present_img"), (ImageView) convertView.findViewById(R.id.con_img));
		((TextView) convertView.findViewById(R.id.nick_name)).setText(gift.getString("present_name"));
		((TextView) convertView.findViewById(R.id.sign)).setText("x" + gift.getString("sendCount"));
		return convertView;
	}
}
