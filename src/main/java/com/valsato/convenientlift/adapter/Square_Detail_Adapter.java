/*
 * Shows a post and its comments in one list: row 0 is read with the post's keys and every later
 * row with a comment's keys. Follow appears only on another user's post, and delete only on one's
 * own comments. A tap first stores the needed id in a public field and then messages the handler,
 * which reads that field back. getListData swaps the list, and getCount treats a null list as
 * empty.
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
import com.valsato.convenientlift.bean.Comment_FirstPage;

import java.util.List;

/**
 * A post (row 0) and its comments (square_item). Follow on the post sends the handler 1235 (1234 to unfollow)
 * with con_user_id set; delete on one's own comment sends 1012 with comment_id set.
 */
public class Square_Detail_Adapter extends BaseAdapter {
	/**
	 * Set just before a follow or unfollow message; it keeps the last tapped post's author until
	 * the next tap.
	 */
	public String con_user_id;
	public String comment_id;
	private final Context context;
	private final Handler handler;
	private List<Comment_FirstPage> list;

	public Square_Detail_Adapter(Context context, List<Comment_FirstPage> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	public void getListData(List<Comment_FirstPage> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(context, R.layout.square_item, null);
		final Comment_FirstPage c = list.get(position);
		// The post is picked by position, so the list must put the post first; a list holding only
		// comments would show its first comment as the post.
		final boolean post = position == 0;
		final boolean followed = "1".equals(c.getString("is_followed"));
		String me = "" + DadaApplication.getInstance().user.getId();
		// Ownership is a text match of the signed-in user's id against con_user_id for the post or
		// user_id for a comment, so an id of 42 matches only "42".
		final boolean mine = me.equals(c.getString(post ? "con_user_id" : "user_id"));
		ImageLoaderManager.getInstance().displayImage(c.getString("avatar"), (ImageView) convertView.findViewById(R.id.head_img));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(c.getNick_name_com());
		((TextView) convertView.findViewById(R.id.tv_msg)).setText(c.getString(post ? "con_text" : "content"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(c.getString(post ? "con_create_time" : "created_time"));
		String attention = "";
		if (post && !mine) {
			attention = followed ? "已关注" : "关注";
		}
		((TextView) convertView.findViewById(R.id.attention)).setText(attention);
		((TextView) convertView.findViewById(R.id.delete)).setText(!post && mine ? "删除" : "");
		// One listener serves both views and the row kind picks the action, so on a row where
		// neither branch holds, a tap does nothing.
		View.OnClickListener action = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (post && !mine) {
					con_user_id = c.getString("con_user_id");
					handler.sendEmptyMessage(followed ? 1234 : 1235);
				} else if (!post && mine) {
					comment_id = c.getComment_id_com();
					handler.sendEmptyMessage(1012);
				}
			}
		};
		convertView.findViewById(R.id.attention).setOnClickListener(action);
		convertView.findViewById(R.id.delete).setOnClickListener(action);
		return convertView;
	}
}
