/*
 * Shows post summaries, one row per CommonDataInfo record. getView inflates post_item_view only
 * when no recycled row is offered, keeps its child views in a ViewHolder stored as the row's tag,
 * then fills them from the record's title, content, comment_num, nick_name, date_recorded and
 * avatar_img fields. The list is kept by reference, so the caller changes it and then calls
 * notifyDataSetChanged.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class PlacardDetail_Item extends BaseAdapter {
	/**
	 * The caller's list, read on every getCount and getView call; each row id is simply its
	 * position.
	 */
	private List<CommonDataInfo> list;
	private Context mContext;

	public PlacardDetail_Item(Context mContext, List<CommonDataInfo> list) {
		this.mContext = mContext;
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
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.post_item_view, null);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.info_text = (TextView) convertView
					.findViewById(R.id.info_text);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);
			holder.image_view = (ImageView) convertView
					.findViewById(R.id.image_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommonDataInfo dataInfo = list.get(position);
		String date_recorded = dataInfo.getString("date_recorded");
		String title = dataInfo.getString("title");
		String comment_num = dataInfo.getString("comment_num");
		String content = dataInfo.getString("content");
		String nick_name = dataInfo.getString("nick_name");
		String img = dataInfo.getString("avatar_img");

		// The empty-string prefix turns a missing field into the text "null" rather than passing
		// null to setText.
		holder.name_text.setText(""+nick_name);
		
		// The nickname check comes first, so a matching author gets the fixed colour even when vip
		// is "1"; nick_name must be non-null here.
		if(nick_name.equals("狗剩")){
			holder.name_text.setTextColor(Color.parseColor("#fc9d87"));
		}else{
			if ("1".equals(dataInfo.getString("vip"))) {
				holder.name_text.setTextColor(mContext.getResources().getColor(R.color.VIP));
			}else{
				holder.name_text.setTextColor(Color.parseColor("#87c6fc"));
			}
		}
	
		holder.title_text.setText(""+title);

		holder.info_text.setText(""+content);
		holder.comment_text.setText(""+comment_num);
		// Converts date_recorded from DateFormatManager.dateFormat2 to dateFormat8 for display.
		holder.time_text.setText(""+DateFormatManager.getFormatDate(date_recorded,
				DateFormatManager.dateFormat2,
				DateFormatManager.dateFormat8));

		// Both branches set an image, so a recycled row never keeps the previous row's avatar; the
		// launcher icon serves as placeholder and fallback.
		if (!TextUtils.isEmpty(img)) {
			ImageLoaderManager.getInstance().displayImage(img,
					holder.image_view, R.drawable.ic_launcher, 120);
		} else {
			holder.image_view.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title_text;
		ImageView image_view;
		TextView info_text;
		TextView comment_text;
		TextView name_text;
		TextView time_text;
	}
}
