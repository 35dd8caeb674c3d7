/*
 * Shows the square's posts as rows, reading each post's like, follow and ownership state from its
 * bean. Every tappable text goes through text(), which either clears the view's listener or
 * installs one. That listener copies the tapped post's index, id, follow state and author into
 * public fields, then sends a handler message, and the handler reads those fields back.
 * getSquareData swaps the list, and getCount treats a null list as empty.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelix.decode.ImageLoaderManager;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.SquareListBean;

import java.util.List;

/**
 * The square's posts (square_item). A tap on a row's like, comment, follow or delete sets the public fields to
 * that row and sends the handler 1012 like, 1013 unlike, 1014 open the post, 1891 follow, 1890 unfollow or
 * 1111 delete (own posts only).
 */
public class Square_Item_Adapter extends BaseAdapter {
	/**
	 * These four fields describe the last tapped post and each tap overwrites them, so the handler
	 * must read them for the message just sent.
	 */
	public String con_id;
	public String is_followed;
	public String con_user_id;
	public int posi;
	private final Context context;
	private final Handler handler;
	private List<SquareListBean> list;

	public Square_Item_Adapter(Context context, List<SquareListBean> list, Handler handler, int width) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	public void getSquareData(List<SquareListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(context, R.layout.square_item, null);
		final SquareListBean bean = list.get(position);
		final boolean liked = "Yes".equals(bean.getHas_praise_done());
		final boolean followed = "1".equals(bean.getIs_followed());
		boolean mine = ("" + DadaApplication.getInstance().user.getId()).equals(bean.getCon_user_id());
		ImageLoaderManager.getInstance().displayImage(bean.getString("avatar"), (ImageView) convertView.findViewById(R.id.head_img));
		String pic = bean.getString("con_pic");
		// con_pic may hold several comma-separated pictures and only the first is shown, so
		// "a.jpg,b.jpg" shows a.jpg; a missing con_pic passes null to the loader.
		ImageLoaderManager.getInstance().displayImage(pic == null ? null : pic.split(",")[0], (ImageView) convertView.findViewById(R.id.img));
		text(convertView, R.id.tv_name, bean.getString("nick_name"), null, 0);
		text(convertView, R.id.tv_msg, bean.getString("con_text"), null, 0);
		text(convertView, R.id.tv_time, bean.getString("con_create_time"), null, 0);
		text(convertView, R.id.zan, (liked ? "已赞 " : "赞 ") + bean.getCon_zan_num(), bean, liked ? 1013 : 1012);
		text(convertView, R.id.comment, "评论 " + bean.getString("con_comment_num"), bean, 1014);
		String attention = "";
		if (!mine) {
			attention = followed ? "已关注" : "关注";
		}
		text(convertView, R.id.attention, attention, mine ? null : bean, followed ? 1890 : 1891);
		text(convertView, R.id.delete, mine ? "删除" : "", mine ? bean : null, 1111);
		return convertView;
	}

	/** Shows text in the row's view id; with a bean, a tap on it sends what for that post. */
	private void text(View row, int id, String text, final SquareListBean bean, final int what) {
		TextView v = (TextView) row.findViewById(id);
		v.setText(text);
		// Clearing the listener when there is no bean matters for recycled rows: a view that once
		// showed one's own post would otherwise keep that post's delete listener.
		v.setOnClickListener(bean == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The index is looked up in the current list at tap time, so it follows a list
				// swapped by getSquareData; a post that is no longer there gives -1.
				posi = list.indexOf(bean);
				con_id = bean.getCon_id();
				is_followed = bean.getIs_followed();
				con_user_id = bean.getCon_user_id();
				handler.sendEmptyMessage(what);
			}
		});
	}
}
