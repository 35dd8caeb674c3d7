/*
 * Shows replies, one replay_list row per CommonDataInfo record, with nickname, comment_text, the
 * replier's avatar and a first image. Rows are recycled through a ViewHolder kept in the view tag,
 * the list is held by reference, and each row id is its position.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class ReplayAdapter extends BaseAdapter {
	Context mContext;
	private int level;
	List<CommonDataInfo> list;

	public ReplayAdapter(Context mContext, List<CommonDataInfo> mList) {
		super();
		this.list = mList;
		this.mContext = mContext;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the row root's XML layout params are not applied
			// against the ListView.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.replay_list, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_exception = (TextView) convertView
					.findViewById(R.id.tv_exception);
			holder.head_img = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.pl_img = (ImageView) convertView.findViewById(R.id.pl_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonDataInfo dataInfo = list.get(position);

		// Every field is set on each call, so a recycled row always shows the current record's
		// values.
		holder.tv_name.setText(dataInfo.getString("nick_name"));
		holder.tv_exception.setText(dataInfo.getString("comment_text"));
		// Both images go through ImageLoaderManager with no empty check: avatar_img uses the
		// launcher icon as placeholder, first_img uses normal_sq.
		ImageLoaderManager.getInstance().displayImage(
				dataInfo.getString("avatar_img"), holder.head_img,
				R.drawable.ic_launcher, 120);
		ImageLoaderManager.getInstance().displayImage(
				dataInfo.getString("first_img"), holder.pl_img,
				R.drawable.normal_sq);
		return convertView;

	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_exception;
		ImageView head_img;
		ImageView pl_img;
	}
}
