/*
 * Shows the comments of a post, one row per CommonDataInfo, and wires two actions into each row.
 * Tapping the avatar opens NewSelfActivity with the commenter's dada_no and nick_name. The delete
 * label is visible only when the row's dada_no matches the one saved in the "userinfo"
 * preferences; tapping it stores the comment id in the static id field, then sends message 1919 to
 * the Handler given to the constructor. The host's handler reads PostDetail_item_Adapter.id when
 * that message arrives, so the field is always written before the message is sent.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class PostDetail_item_Adapter extends BaseAdapter {
	private List<CommonDataInfo> list;
	private Context mContext;
    private Handler mHandler;
    /**
     * Static, so it is shared by every instance; it holds the id of the last comment whose delete
     * label was tapped until the next tap.
     */
    public static String id;
	public PostDetail_item_Adapter(Context mContext,
			List<CommonDataInfo> list, Handler mHandler) {
		this.mContext = mContext;
		this.list = list;
		this.mHandler = mHandler;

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
			convertView = LinearLayout.inflate(mContext,
					R.layout.post_commend_item_view, null);
            
			holder.info_text = (TextView) convertView
					.findViewById(R.id.content);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.image_view = (ImageView) convertView
					.findViewById(R.id.image_view);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners created below capture this row's record; listeners are
		// replaced on every call, so a recycled view always acts on its current item.
		final CommonDataInfo dataInfo = list.get(position);
		SharedPreferences share = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String date_recorded = dataInfo.getString("date_recorded");
		String title = dataInfo.getString("title");
		String comment_num = dataInfo.getString("comment_num");
		String content = dataInfo.getString("content");
		String nick_name = dataInfo.getString("nick_name");
		String img = dataInfo.getString("avatar_thumb_img");
		// The record must carry dada_no, since equals is called on it below.
		String dada_no = dataInfo.getString("dada_no");
		// only the author of a comment may delete it
		if (dada_no.equals(share.getString("dada_no", ""))) {
			holder.del.setVisibility(View.VISIBLE);

		} else {
			// Both branches set visibility because a recycled row may still show the label from
			// its previous item.
			holder.del.setVisibility(View.GONE);
		}
		ImageView image_view = holder.image_view;
		holder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// remember the comment and let the host perform the deletion
				id = dataInfo.getString("id");
				mHandler.sendEmptyMessage(1919);
				
			}
		});
		holder.image_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NewSelfActivity.class);
				in.putExtra("dada_no", dataInfo.getString("dada_no"));
				in.putExtra("nick_name", dataInfo.getString("nick_name"));
				mContext.startActivity(in);
			}
		});
		holder.name_text.setText("" + nick_name);
		// The colour is set in both branches so a recycled row does not keep a VIP colour from
		// another commenter.
		if ("1".equals(dataInfo.getString("vip"))) {
			holder.name_text.setTextColor(mContext.getResources().getColor(R.color.VIP));
		}else{
			holder.name_text.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		holder.info_text.setText("" + content);
		holder.time_text.setText("" + date_recorded);
		// This replaces the raw value set just above, so the row shows date_recorded converted
		// from dateFormat2 to dateFormat8.
		holder.time_text.setText(""
				+ DateFormatManager.getFormatDate(date_recorded,
						DateFormatManager.dateFormat2,
						DateFormatManager.dateFormat8));

		// Uses the thumbnail field avatar_thumb_img; an empty or null value falls back to the
		// launcher icon so recycled rows are always reset.
		if (!TextUtils.isEmpty(img)) {
			ImageLoaderManager.getInstance().displayImage(img,
					holder.image_view, R.drawable.ic_launcher, 120);
		} else {
			holder.image_view.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image_view;
		TextView info_text;
		TextView name_text;
		TextView time_text;
		TextView del;
	}
}
