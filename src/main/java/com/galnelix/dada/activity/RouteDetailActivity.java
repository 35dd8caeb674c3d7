/*
 * Shows one route's details and its publisher's profile, and lets the current user book the route
 * or rate it. onCreate reads id, user_id, gender and is_history_route from the intent, and init
 * then requests the route as type 500000. The route reply binds the route views, parses a
 * RouteInfo and triggers the profile request as type 6000. Both replies reach onConectOver, which
 * counts successes in number and switches to the content view after MAX of them. Booking posts as
 * type 800000, then sends a chat message, broadcasts a RouteNotification and opens a private
 * conversation.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.RouteInfo;
import com.galnelix.dada.data.RouteNotification;
import com.galnelix.dada.decode.LevelManager;
import com.galnelix.dada.decode.RongUtil;
import com.galnelix.dada.fragment.LocationMapFragment;
import com.galnelix.dada.message.CommentActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RouteDetailActivity extends TitleActivity implements
		View.OnClickListener {
	/**
	 * Successful replies since the last init; init resets it so a retry counts from zero again.
	 */
	private int number = 0;
	String route_id;
	String user_id;
	String gender;
	boolean isHistoryRoute;
	RouteInfo mRouteInfo;
	/**
	 * Two replies, route then profile, must succeed before the content view replaces the loading
	 * view.
	 */
	private static final int MAX = 2;
	/**
	 * Request code for CommentActivity; onActivityResult only reacts to results under this code.
	 */
	private static final int COMMENT = 32896;
	LocationMapFragment locationFragment;
	View bottom_button_view;
	TextView estimate_text;
	TextView cancel_estimate_text;
	/**
	 * Set once a booking succeeds; from then on getAnswerState returns false, so the lift button
	 * stays in its booked state for the life of this screen.
	 */
	boolean needRefresh = false;
	FrameLayout map_fragment;
	String user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_detail_view);
		getContror().getTitleContror().getTitleCentreView().post("行程详情");

		route_id = getIntent().getStringExtra("id");
		user_id = getIntent().getStringExtra("user_id");
		gender = getIntent().getStringExtra("gender");
		isHistoryRoute = getIntent()
				.getBooleanExtra("is_history_route", false);
		initView();
		init();
	}

	/**
	 * Also used as the retry action of the exception view, so every retry restarts the whole
	 * two-request chain.
	 */
	void init() {
		number = 0;
		getRoute();

		showLoadingView();
	}

	void getRoute() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", route_id);
		// onConectOver dispatches on this type; only the route reply leads on to getUserInfo.
		NetDataDecode.loadDataPost(params, 500000, this);
	}

	void getUserInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params = new HashMap<String, Object>();

		params.put("id", user_id);
		// Called only from the route reply, so the profile is fetched after the route has been
		// bound.
		NetDataDecode.loadDataPost(params, 6000, this);

	}

	private void initView() {
		map_fragment = (FrameLayout) findViewById(R.id.map_fragment);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		locationFragment = LocationMapFragment.getMapIntance();
		ft.replace(R.id.map_fragment, locationFragment);
		// commitAllowingStateLoss keeps the transaction from throwing if the activity state has
		// already been saved.
		ft.commitAllowingStateLoss();

		bottom_button_view = findViewById(R.id.bottom_button_view);
		estimate_text = (TextView) findViewById(R.id.estimate_text);
		cancel_estimate_text = (TextView) findViewById(R.id.cancel_estimate_text);
		estimate_text.setOnClickListener(this);
		cancel_estimate_text.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.estimate_text:

			Intent intent = createIntent(CommentActivity.class);
			intent.putExtra("gender", gender);
			intent.putExtra("targetId", user_id);
			intent.putExtra("route_id", route_id);
			// The outcome returns to onActivityResult under COMMENT.
			startActivityForResult(intent, COMMENT);
			break;
		case R.id.cancel_estimate_text:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onConectOver(NetDataDecode data, int type, String tag) {
		// The dialog is dismissed on every reply, whether it succeeded or failed.
		ProgressDialogManager.cancelWaiteDialog();
		if (data.isLoadOk()) {
			if (500000 == type) {
				String json = data.getResult();
				if (!TextUtils.isEmpty(json)) {
					// An empty result leaves mRouteInfo as it was, which is null on a first load.
					mRouteInfo = JSON.parseObject(json, RouteInfo.class);
				}
				bindViews(data.getDataInfo());
				getUserInfo();
			} else if (6000 == type) {
				CommonDataInfo info = data.getDataInfo();
				initUserInfo(info);
			}
			// Example: route reply ok gives 1, profile reply ok gives 2, which equals MAX, so the
			// content is shown. A failed reply is not counted and shows the exception view, whose
			// retry resets the count through init.
			number++;
			if (number == MAX) { // 两个接口都有了数据
				showContentView();
			}
		} else {
			showExceptionView(data.getMessage(), new IRefresh() {

				@Override
				public void onRefresh(View view) {

					init();
				}
			});
		}

		// Runs after every reply, failures included, so the bottom bar follows whatever mRouteInfo
		// holds; while it is null the bar stays hidden.
		refreshCommentView();
	}

	private void refreshCommentView() {
		if (mRouteInfo == null)
			bottom_button_view.setVisibility(View.GONE);
		else {
			String status = mRouteInfo.getStatus();
			String publisher_id = mRouteInfo.getPublisherId();

			String bespeak_user_id = mRouteInfo.getBespeakUserId();

			// Neither side has rated yet, so the rating bar is shown to everyone.
			if ("to_evaluate".equals(status)) {// 未评价
				bottom_button_view.setVisibility(View.VISIBLE);
			} else if ("publisher_evaluated".equals(status)) {// 单方已评
				// After the publisher has rated, only the publisher loses the bar; any other
				// viewer still sees it.
				if (!TextUtils.isEmpty(publisher_id)
						&& publisher_id.equals(userDataManager
								.getString("user_id"))) {// 我发布的
					bottom_button_view.setVisibility(View.GONE);
				} else {
					bottom_button_view.setVisibility(View.VISIBLE);
				}
			} else if ("answer_evaluated".equals(status)) {// 单方已评
				// After the booker has rated, only the booking user loses the bar.
				if (!TextUtils.isEmpty(bespeak_user_id)
						&& bespeak_user_id.equals(userDataManager
								.getString("user_id"))) {// 我预定的
					bottom_button_view.setVisibility(View.GONE);
				} else {
					bottom_button_view.setVisibility(View.VISIBLE);
				}
			} else {
				// Any other status, including null, hides the bar.
				bottom_button_view.setVisibility(View.GONE);
			}
		}

	}

	private void initUserInfo(CommonDataInfo data) {
		View user_info_view = findViewById(R.id.user_info_view);
		// Null profile data hides the whole user block.
		if (data == null) {
			user_info_view.setVisibility(View.GONE);
			return;
		}

		TextView level_view = (TextView) user_info_view
				.findViewById(R.id.level_view);

		ImageView img_avatar = (ImageView) user_info_view
				.findViewById(R.id.img_avatar);
		TextView txt_user = (TextView) user_info_view
				.findViewById(R.id.txt_user);
		ImageView img_identity_authentication = (ImageView) user_info_view
				.findViewById(R.id.img_identity_authentication);
		ImageView img_license_authentication = (ImageView) user_info_view
				.findViewById(R.id.img_license_authentication);
		View img_sex = user_info_view.findViewById(R.id.img_sex);
		TextView txt_age = (TextView) user_info_view
				.findViewById(R.id.txt_age);

		ImageView img_sex_image = (ImageView) user_info_view
				.findViewById(R.id.img_sex_image);
		TextView star_text = (TextView) user_info_view
				.findViewById(R.id.star_text);
		TextView signature_text = (TextView) user_info_view
				.findViewById(R.id.signature_text);
		TextView txt_distances = (TextView) user_info_view
				.findViewById(R.id.txt_distances);
		signature_text.setVisibility(View.VISIBLE);
		txt_user.setTextColor(getResources().getColor(R.color.black));
		signature_text.setTextColor(getResources().getColor(R.color.black));
		txt_distances.setTextColor(getResources().getColor(R.color.black));

		String nick_name = data.getString("nick_name");
		String thumb_avatar_img = data.getString("thumb_avatar_img");
		String age = data.getString("age");
		String star = data.getString("star");
		String signature = data.getString("signature");
		String level = data.getString("level");

		String userAuthenticated = data.getString("user_authenticated");

		String carAuthenticated = data.getString("car_authenticated");

		user_name = nick_name;

		if (!TextUtils.isEmpty(thumb_avatar_img)) {
			ImageLoaderManager.getInstance()
					.displayImage(thumb_avatar_img, img_avatar,
							R.drawable.middle_person_icon, 20);
		}

		String gender = data.getString("gender");

		// Any gender other than "male", null included, gets the female drawables.
		if ("male".equals(gender)) {
			img_sex.setBackgroundResource(R.drawable.man_view_bg);
			img_sex_image.setImageResource(R.drawable.man_icon);
		} else {
			img_sex.setBackgroundResource(R.drawable.feman_view_bg);
			img_sex_image.setImageResource(R.drawable.feman_icon);
		}
		txt_user.setText(nick_name);
		// Each badge shows only when its flag is exactly the string "1".
		if ("1".equals(userAuthenticated)) {
			img_identity_authentication.setVisibility(View.VISIBLE);
		} else {
			img_identity_authentication.setVisibility(View.GONE);
		}

		if ("1".equals(carAuthenticated)) {
			img_license_authentication.setVisibility(View.VISIBLE);
		} else {
			img_license_authentication.setVisibility(View.GONE);
		}
		star_text.setText(star);
		signature_text.setText(signature);
		txt_age.setText(age);

		txt_user.setText(nick_name);
		LevelManager.initLevelView(level_view, level);

	}

	void bindViews(final CommonDataInfo data) {
		View info_view = findViewById(R.id.route_info_view);
		// Null route data hides the route block. After a booking this method runs again on the
		// same data to repaint the lift button.
		if (data == null) {
			info_view.setVisibility(View.GONE);
			return;
		}

		TextView time_text = (TextView) info_view.findViewById(R.id.time_text);
		TextView type_text = (TextView) info_view.findViewById(R.id.type_text);
		TextView txt_start_address = (TextView) info_view
				.findViewById(R.id.txt_start_address);
		final TextView liftText = (TextView) info_view
				.findViewById(R.id.lift_text);
		TextView txt_end_address = (TextView) info_view
				.findViewById(R.id.txt_end_address);
		TextView txt_car_type = (TextView) info_view
				.findViewById(R.id.txt_car_type);
		TextView txt_route_message = (TextView) info_view
				.findViewById(R.id.txt_route_message);
		View car_type_view = info_view.findViewById(R.id.car_type_view);

		String message = data.getString("message");
		String from_addr = data.getString("from_addr");
		String to_addr = data.getString("to_addr");
		
		String start_time = data.getString("start_time");
		String car_brand_name = data.getString("car_brand_name");
		String type = data.getString("type");
		if ("owner".equals(type)) {
			car_type_view.setVisibility(View.VISIBLE);
			type_text.setText("我开车，求旅伴");
		} else {
			car_type_view.setVisibility(View.GONE);
			type_text.setText("我要搭车，求车主");
		}

		if (TextUtils.isEmpty(message)) {
			message = "无";
		}
		liftText.setVisibility(View.VISIBLE);
		// The user id is turned into a trimmed string so it can be compared with the publisher_id
		// string.
		String userId = "" + UserDataManager.getInstance().getUserId();
		userId = userId.trim();
		String publisherId = data.getString("publisher_id");
		// Publishers never see the lift button on their own route.
		if (!TextUtils.isEmpty(publisherId) && publisherId.equals(userId)) {
			liftText.setVisibility(View.GONE);
		}

		// The state is checked again on click, because needRefresh may have changed after this
		// binding.
		boolean isCanLift = getAnswerState(data);
		if (isCanLift) {
			liftText.setBackgroundResource(R.drawable.lift_bg_seletor);
			liftText.setText("搭上TA");
		} else {
			liftText.setBackgroundResource(R.drawable.lifted_icon);
			liftText.setText("已搭上");
		}

		liftText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isCanLift = getAnswerState(data);
				if (isCanLift) {
					answerRoute(data);
				}

			}
		});

		// start_time is reformatted from DateFormatManager.dateFormat2 to dateFormat12.
		time_text.setText(DateFormatManager.getFormatDate(start_time,
				DateFormatManager.dateFormat2,
				DateFormatManager.dateFormat12));
		txt_car_type.setText(car_brand_name);
		txt_start_address.setText(from_addr);
		txt_end_address.setText(to_addr);
		txt_route_message.setText(message);

		// The coordinates are parsed from mRouteInfo strings. Any parse error, or a missing
		// RouteInfo, is caught, and the map is left without a route search.
		try {
			locationFragment.sreach(Double.valueOf(mRouteInfo.getFromLat()),
					Double.valueOf(mRouteInfo.getFromLng()),
					Double.valueOf(mRouteInfo.getToLat()),
					Double.valueOf(mRouteInfo.getToLng()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Books the route by posting its id as a one-element route_id[] list under type 800000. A wait
	 * dialog stays up until the reply arrives.
	 */
	public void answerRoute(final CommonDataInfo dataInfo) {
		final String id = dataInfo.getString("id");
		HashMap<String, Object> params = new HashMap<String, Object>();
		ArrayList<String> routeIds = new ArrayList<String>();
		routeIds.add(id);
		params.put("route_id[]", routeIds);
		NetDataDecode.loadDataPost(params, 800000,
				new NetDataDecode.OnNetRequestListener() {

					@Override
					public void onConectOver(NetDataDecode data, int type,
							String tag) {
						ProgressDialogManager.cancelWaiteDialog();
						if (data.isLoadOk()) {

							// Must be set before the closing bindViews call, so the repaint shows
							// the booked state.
							needRefresh = true;
							dataInfo.put("answerId",
									""
											+ UserDataManager.getInstance()
													.getUserId());
							// The text message carries a JSON extra of mmg_type "route" with
							// mmg_content holding route_id and target_id, and it is sent to the
							// route's user.
							TextMessage myMessage = new TextMessage("");
							JSONObject sendjson = new JSONObject();
							try {
								JSONObject contentjson = new JSONObject();
								sendjson.put("mmg_type", "route");
								contentjson.put("route_id", id);
								contentjson.put("target_id", user_id);
								sendjson.put("mmg_content", contentjson);

								myMessage.setExtra(sendjson.toString());
								myMessage.setContent("[系统自动]我希望搭乘您的行程。");

								RongUtil.sendMessage(user_id, myMessage, null);
							} catch (Exception e) {
								e.printStackTrace();
							}

							ZwyCommon.showToast("操作成功！");

							// Broadcasts the booked route id with the stored user_id through
							// EventBus, so subscribers such as chat screens can react.
							EventBus.getDefault().post(
									new RouteNotification(id, userDataManager
											.getString("user_id"), ""));

							// The conversation title falls back to the chat string resource if the
							// profile nick name was never loaded.
							String title = RouteDetailActivity.this
									.getString(R.string.chat);
							if (!TextUtils.isEmpty(user_name)) {
								title = user_name;
							}

							if (RongIM.getInstance() != null)
								RongIM.getInstance().startConversation(
										RouteDetailActivity.this,
										Conversation.ConversationType.PRIVATE, user_id,
										title);

						} else {
							ZwyCommon.showToast(data.getMessage());

						}
						// Runs on both success and failure, repainting the route block from
						// dataInfo.
						bindViews(dataInfo);
					}

				});
		// Shown after the request is queued; every reply cancels it first.
		ProgressDialogManager.showWaiteDialog(this.getActivity(),
				"正在操作，请稍候~");
	}

	/**
	 * Returns true only when no booking has succeeded on this screen, the current user is not the
	 * publisher and answer_status is empty, "refused" or "cancelled". Null data gives false.
	 */
	public boolean getAnswerState(final CommonDataInfo dataInfo) {
		boolean result = false;
		// Once needRefresh is set, the result is false whatever the data holds.
		if (dataInfo != null && !needRefresh) {
			String userId = "" + UserDataManager.getInstance().getUserId();
			userId = userId.trim();
			String publisherId = dataInfo.getString("publisher_id");
			String answerStatus = dataInfo.getString("answer_status");
			String answerId = dataInfo.getString("answer_id");

			// Example: user "42" viewing a route by publisher "42" gives false. With publisher "7"
			// and answer_status empty, "refused" or "cancelled" it gives true; with any other
			// status it gives false.
			if (!userId.equals(publisherId)) {// 判断自己是否为该发布者
				if (!TextUtils.isEmpty(answerStatus)
						&& !"refused".equals(answerStatus)
						&& !"cancelled".equals(answerStatus)) {// 判断搭的人是否存在
					if (userId.equals(answerId)) {// 判断是否是自己搭的
						if ("refused".equals(answerStatus)
								|| "cancelled".equals(answerStatus)) {// 判断是否能按钮
							result = true;
						}
					}
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful rating hides the bar at once, without reloading the route.
		if (resultCode == RESULT_OK && requestCode == COMMENT) {
			bottom_button_view.setVisibility(View.GONE);
		}
	}

}
