/*
 * Builds the community screen, with a strip of placard rows and a list of post rows, from a single
 * network response. onResume sends the request through NetDataDecode.loadDataPost with this
 * fragment as the callback. onConectOver keeps the returned data, and refreshView then either
 * rebuilds both containers or shows an error view whose retry shows the loading view and sends the
 * request again. Every built row stores its CommonDataInfo as the tag of its click view, and
 * onClick reads that tag to open the matching detail activity.
 */
package com.galnelix.dada.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.ViewContror;
import com.galnelix.dada.activity.PlacardDetailActivity;
import com.galnelix.dada.activity.PostDetailActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

import org.json.JSONArray;

public class CommunityFragment extends TitleFragment {

	/**
	 * Set in onAttach and used as the context for inflating every row.
	 */
	Activity activity;
	/**
	 * Found in initView. Each container is cleared before its rows are rebuilt, or hidden when its
	 * list is empty.
	 */
	LinearLayout community_top_view, community_item_view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Only the two click views built below carry a CommonDataInfo tag. Clicks with any other
		// id fall through the switch and do nothing.
		CommonDataInfo dataInfo = (CommonDataInfo) v.getTag();
		switch (id) {
			case R.id.placard_click_view:
				jumpToPlacardDetail(dataInfo);
				break;
			case R.id.post_item_click_view:
				jumpToPostDeati(dataInfo);
				break;
		}
	}

	/**
	 * Sends the post's "id" under the extra key "posts_id". A null tag opens nothing.
	 */
	void jumpToPostDeati(CommonDataInfo dataInfo) {
		if (dataInfo != null) {
			Intent intent = createIntent(PostDetailActivity.class);
			String posts_id = dataInfo.getString("id");
			intent.putExtra("posts_id", posts_id);
			startActivity(intent);
		}
	}

	/**
	 * Sends the placard's "id" under the key "placard_id", together with its name and its
	 * is_writeable string as received.
	 */
	void jumpToPlacardDetail(CommonDataInfo dataInfo) {
		if (dataInfo != null) {
			String name = dataInfo.getString("name");
			String id = dataInfo.getString("id");
			String is_writeable = dataInfo.getString("is_writeable");
			Intent intent = createIntent(PlacardDetailActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("is_writeable", is_writeable);
			intent.putExtra("placard_id", id);
			startActivity(intent);
		}
	}

	@Override
	public ViewContror initTitleLeftView(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public ViewContror initTitleRightView(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.community_view;
	}

	@Override
	public void initView(ViewGroup view) {
		getTitleContror().getTitleCentreView().post("社区");
		community_top_view = (LinearLayout) view.findViewById(R.id.community_top_view);
		community_item_view = (LinearLayout) view.findViewById(R.id.community_item_view);
	}

	/**
	 * Holds the most recent successful type 3000000 result. A failed response does not clear it,
	 * but refreshView(false) shows the error view anyway.
	 */
	CommonDataInfo dataInfo;

	@Override
	public void onConectOver(NetDataDecode dataDecode, int type, String tag) {

		if (dataDecode.isLoadOk()) {
			// Only this request type updates the data. A successful response of another type still
			// calls refreshView(true), which redraws from the data already held.
			if (type == 3000000) {
				dataInfo = dataDecode.getDataInfo();
			}
		} else {
			ZwyCommon.showToast(dataDecode.getMessage());
		}
		// Runs on both success and failure, so every response either redraws the content or shows
		// the error view.
		refreshView(dataDecode.isLoadOk());

	}

	private void refreshView(boolean isok) {
		// A success that arrives before any data has been stored also takes the error branch,
		// because dataInfo is still null.
		if (isok && dataInfo != null) {
			JSONArray placardsArray = dataInfo.getJSONArray("placards");
			if (placardsArray != null) {
				// If the response has no "placards" array, this block is skipped and the old
				// placard rows stay on screen.
				List<CommonDataInfo> placardList = CommonDataInfo.doHttpStaff(placardsArray);
				addPlacardsView(placardList);
			}

			JSONArray postsArray = dataInfo.getJSONArray("posts");
			if (postsArray != null) {
				List<CommonDataInfo> postslList = CommonDataInfo.doHttpStaff(postsArray);
				addPostView(postslList);
			}

			showContentView();

		} else {
			showExceptionView("网络出错，请检查后重试", new IRefresh() {
				@Override
				public void onRefresh(View v) {
					// initData only shows the loading view. The request itself is sent again
					// here.
					initData();
					getPlacardListData();
				}
			});
		}
	}

	private void addPlacardsView(List<CommonDataInfo> placardList) {

		if (placardList != null && placardList.size() > 0) {
			// Removing the old rows first stops repeated onResume loads from adding the same rows
			// twice.
			community_top_view.removeAllViews();
			community_top_view.setVisibility(View.VISIBLE);

			for (int i = 0; i < placardList.size(); i++) {
				CommonDataInfo placard = placardList.get(i);
				View view = View.inflate(activity, R.layout.placard_item_view, null);

				String name = placard.getString("name");
				String unread_count = placard.getString("unread_count");
				String count = placard.getString("count");
				String img = placard.getString("img");

				TextView title_text = (TextView) view.findViewById(R.id.title_text);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				TextView count_text = (TextView) view.findViewById(R.id.count_text);
				TextView red_dot_text = (TextView) view.findViewById(R.id.red_dot_text);

				title_text.setText(name);
				count_text.setText(count + "个主题");
				red_dot_text.setText(unread_count);
				// The unread text is still set, but the dot is hidden when the count is empty or
				// "0". Any other string, such as "3", leaves it visible.
				if (TextUtils.isEmpty(unread_count) || "0".equals(unread_count)) {
					red_dot_text.setVisibility(View.INVISIBLE);
				}

				if (!TextUtils.isEmpty(img)) {
					ImageLoaderManager.getInstance().displayImage(img, icon);
				}

				View click_view = view.findViewById(R.id.placard_click_view);
				click_view.setTag(placard);
				click_view.setOnClickListener(this);

				community_top_view.addView(view);
			}
		} else {
			community_top_view.setVisibility(View.GONE);
		}
	}

	private void addPostView(List<CommonDataInfo> postList) {

		if (postList != null && postList.size() > 0) {
			community_item_view.removeAllViews();
			community_item_view.setVisibility(View.VISIBLE);

			for (int i = 0; i < postList.size(); i++) {
				CommonDataInfo post = postList.get(i);
				View view = View.inflate(activity, R.layout.post_item_view, null);

				String date_recorded = post.getString("date_recorded");
				String title = post.getString("title");
				String comment_num = post.getString("comment_num");
				String content = post.getString("content");
				String nick_name = post.getString("nick_name");
				String img = post.getString("img");

				TextView title_text = (TextView) view.findViewById(R.id.title_text);
				ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
				TextView info_text = (TextView) view.findViewById(R.id.info_text);
				TextView comment_text = (TextView) view.findViewById(R.id.comment_text);
				TextView name_text = (TextView) view.findViewById(R.id.name_text);
				TextView time_text = (TextView) view.findViewById(R.id.time_text);

				name_text.setText(nick_name);
				title_text.setText(title);
				info_text.setText(content);
				comment_text.setText(comment_num + " 回复");
				// Converts date_recorded from DateFormatManager.dateFormat2 to
				// DateFormatManager.dateFormat8 for display.
				time_text.setText(DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2,
						DateFormatManager.dateFormat8));

				if (!TextUtils.isEmpty(img)) {
					ImageLoaderManager.getInstance().displayImage(img, image_view);
				}

				View click_view = view.findViewById(R.id.post_item_click_view);
				click_view.setTag(post);
				click_view.setOnClickListener(this);

				community_item_view.addView(view);
			}

		} else {
			community_item_view.setVisibility(View.GONE);
		}

	}

	@Override
	public void initData() {

		// Shows only the loading view. The request itself is sent from onResume or from the retry
		// callback.
		showLoadingView(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a detail screen requests the data again and
		// rebuilds the rows.
		getPlacardListData();
	}

	void getPlacardListData() {
		NetDataDecode.loadDataPost(null, 3000000, this);
	}

}
