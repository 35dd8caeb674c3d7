/*
 * Shows each car record as one text cell, with the brand name and the car name on two lines and
 * styling based on its status. Records with status "approved" get the identified background. Any
 * other status gets the unidentified background and the un text color.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

public class CarStylePersonAdapter extends BaseAdapter {
	List<CommonDataInfo> list;
	Context mContext;

	public CarStylePersonAdapter(Context mContext, List<CommonDataInfo> list) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view and holder are made on every call and convertView is not reused, so approved
		// rows need no text color reset.
		ViewHolder viewHolder = new ViewHolder();
		View view = LinearLayout.inflate(mContext, R.layout.item_carstyle_person, null);
		viewHolder.car_identificated_name = (TextView) view.findViewById(R.id.car_identificated_name);
		view.setTag(viewHolder);
		CommonDataInfo dataInfo = list.get(position);
		viewHolder.car_identificated_name.setText(dataInfo.getString("b_name") + "\n" + dataInfo.getString("car_name"));
		if ("approved".equals(dataInfo.getString("status"))) {
			viewHolder.car_identificated_name.setBackgroundResource(R.drawable.car_identt);
		} else {
			viewHolder.car_identificated_name.setBackgroundResource(R.drawable.car_unidentt);
			viewHolder.car_identificated_name.setTextColor(mContext.getResources().getColor(R.color.un));
		}
		return view;
	}

	class ViewHolder {
		TextView car_identificated_name;
	}
}
