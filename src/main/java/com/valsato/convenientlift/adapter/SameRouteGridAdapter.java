/*
 * Shows a list of user maps as grid cells. The count and items come straight from the list held by
 * reference, and getView fills each cell's avatar and name from the map at that position.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelix.decode.ImageLoaderManager;
import com.valsato.convenientlift.R;

import java.util.List;
import java.util.Map;

/** Users on the same route (avatar_img, nick_name), one per cell (dada_live_item2). */
public class SameRouteGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> list;

	public SameRouteGridAdapter(Context context, List<Map<String, Object>> list) {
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
		if (convertView == null) convertView = View.inflate(context, R.layout.dada_live_item2, null);
		Map<String, Object> user = list.get(position);
		// Concatenating with "" turns a map value of any type into text, so the number 7 becomes
		// the string "7" before it reaches the loader or the view.
		ImageLoaderManager.getInstance().displayImage("" + user.get("avatar_img"), (ImageView) convertView.findViewById(R.id.con_img));
		((TextView) convertView.findViewById(R.id.nick_name)).setText("" + user.get("nick_name"));
		return convertView;
	}
}
