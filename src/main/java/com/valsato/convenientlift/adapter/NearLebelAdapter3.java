/*
 * Adapts a list of strings to tag views. The count and items read the list held by reference, and
 * getView puts the string at each position on the tag_btn text of a reused or newly inflated view.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsato.convenientlift.R;

import java.util.List;

/** Label names as tags (near_label_item) for a TagCloudLayout. */
public class NearLebelAdapter3 extends BaseAdapter {
	private final Context context;
	private final List<String> list;

	public NearLebelAdapter3(Context context, List<String> list) {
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
		// Only a null convertView inflates a new tag; a recycled one just has its text replaced.
		if (convertView == null) convertView = View.inflate(context, R.layout.near_label_item, null);
		((TextView) convertView.findViewById(R.id.tag_btn)).setText(list.get(position));
		return convertView;
	}
}
