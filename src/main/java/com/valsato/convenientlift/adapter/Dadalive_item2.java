/*
 * Binds CommonDataInfo entries to rows that show an image from img_url, the to_nick_name text and
 * the signature text. It inflates dada_live_item2 only for a view that is not recycled and caches
 * the children in a ViewHolder tag. The EMMessage passed to the constructor is kept in a field,
 * but getView does not read it.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

/**
 * 达达直播item
 * 
 */
public class Dadalive_item2 extends BaseAdapter {

	Context mContext;
	List<CommonDataInfo> list;
	private String sum_title;
	EMMessage message;

	public Dadalive_item2(Context mContext, List<CommonDataInfo> list, EMMessage message) {
		this.mContext = mContext;
		this.list = list;
		this.message = message;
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.dada_live_item2, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.con_img);
			holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			holder.sign = (TextView) convertView.findViewById(R.id.sign);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the cached holder, so every field below is set again on each
			// bind.
			holder = (ViewHolder) convertView.getTag();
		}
		CommonDataInfo info = list.get(position);
		// Each row gets its image through the shared ImageLoaderManager instance, with the
		// ic_launcher resource and 120 passed as extra arguments.
		ImageLoaderManager.getInstance().displayImage(info.getString("img_url"), holder.avatar, R.drawable.ic_launcher, 120);
		holder.nick_name.setText(info.getString("to_nick_name"));
		holder.sign.setText(info.getString("signature"));
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView nick_name;
		TextView sign;
	}

}
