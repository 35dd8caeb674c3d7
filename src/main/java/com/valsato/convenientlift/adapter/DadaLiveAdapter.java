/*
 * Binds a list of user records to rows that show a nickname, a signature, a gender icon, an avatar
 * and a level label. getView inflates item_whoseeme only when no recycled view is supplied and
 * caches the child views in a ViewHolder stored as the view's tag. It then reads each field from
 * the CommonDataInfo at that position by string key.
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

/**
 * 大大直播--列表
 * 
 */
public class DadaLiveAdapter extends BaseAdapter {

	/**
	 * Backing rows, read directly by getCount, getItem and getView; the constructor keeps the
	 * caller's list itself rather than a copy.
	 */
	List<CommonDataInfo> list;

	Context mContext;
	/**
	 * Scratch value that each getView call overwrites; it holds no per-row state between calls.
	 */
	private int level;

	public DadaLiveAdapter(Context mContext, List<CommonDataInfo> list) {
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_whoseeme, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.level_img = (TextView) convertView.findViewById(R.id.level_img);
			holder.v_img = (ImageView) convertView.findViewById(R.id.v_img);
			holder.head_male = (ImageView) convertView.findViewById(R.id.head_male);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonDataInfo dataInfo = list.get(position);
		holder.tv_name.setText(dataInfo.getString("nick_name"));
		holder.tv_exception.setText(dataInfo.getString("signature"));
		// 设定男女
		String male = dataInfo.getString("gender");
		// Any gender other than exactly "male", including null, gets the female icon.
		if("male".equals(male)){
			holder.head_male.setImageResource(R.drawable.same_male);
		}else{
			holder.head_male.setImageResource(R.drawable.same_female);
		}
		// 设定头像
		ImageLoaderManager.getInstance().displayImage(dataInfo.getString("avatar_img"), holder.head_img, R.drawable.ic_launcher, 120);
		 //设定等级
		 String levelStr = dataInfo.getString("level");
		 if(levelStr !=null){
		 // The level is the raw value divided by 1000 with integer division, plus one: "2500"
		 // gives 2 + 1 = 3 and shows "Lv.3"; "45000" gives 46, which the next check caps at
		 // "Lv.40".
		 level = Integer.parseInt(levelStr)/1000+1;
		 if(level>40){
		 holder.level_img.setText("Lv.40");
		 }else{
		 holder.level_img.setText("Lv."+level);
		 }
		 }else{
		 // Cleared explicitly so that a recycled row does not keep the previous row's level.
		 holder.level_img.setText("");
		 }
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_exception;
		ImageView head_male;
		ImageView head_img;
		TextView level_img;
		ImageView v_img;
	}

}
