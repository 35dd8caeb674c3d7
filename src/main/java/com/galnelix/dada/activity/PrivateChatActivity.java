/*
 * Opens a one-to-one chat screen for the peer whose targetId and title come from the launching
 * intent's data URI. On creation it posts MainNoticationMesage(0) and registers this activity with
 * EventBus. It then titles the screen and adds a profile button unless the peer is one of the
 * fixed system identities. Finally it loads the top view through ChatTopViewManager and starts
 * RongConnectService. RouteNotification events later either close the chat or reload the top view,
 * and onDestroy undoes the registration.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.MainNoticationMesage;
import com.galnelix.dada.data.RouteNotification;
import com.galnelix.dada.decode.ChatTopViewManager;
import com.galnelix.dada.home.ItineraryInfoActivity;
import com.galnelix.service.RongConnectService;

import de.greenrobot.event.EventBus;

public class PrivateChatActivity extends TitleActivity {
	String userId;
	String userName;
	FrameLayout main_fragment;
	ChatTopViewManager chatTopViewManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Posting before register(this) means this activity is not yet a subscriber when this
		// event goes out.
		EventBus.getDefault().post(new MainNoticationMesage(0));

		EventBus.getDefault().register(this);
		// The activity must be started with a data URI carrying targetId and title query
		// parameters; without a URI, getData() returns null and this line throws.
		userId = this.getIntent().getData().getQueryParameter("targetId");
		userName = this.getIntent().getData().getQueryParameter("title");
		setContentView(R.layout.chat_view);
		getTitleContror().getTitleCentreView().post(userName);

		// Peers matching either fixed title or the ids "dada" or "system" get an empty right title
		// slot and no profile button.
		boolean iNotShow = "系统消息".equals(userName) || "搭搭".equals(userName)
				|| "dada".equals(userId) || "system".equals(userId);
		if (iNotShow) {
			getTitleContror().getTitleRightView().post("");
		} else {
			getTitleContror().getTitleRightView().post("资料",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.putExtra("id", userId);
							intent.putExtra("name", userName);
							intent.setClass(PrivateChatActivity.this,
									ItineraryInfoActivity.class);
							startActivity(intent);
						}
					});
		}

		chatTopViewManager = new ChatTopViewManager(this);
		// The same initData(userId) call is repeated from onEventMainThread when a notification
		// targets the signed-in user.
		chatTopViewManager.initData(userId);
		Intent intent = new Intent();
		intent.setClass(this, RongConnectService.class);
		this.startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onEventMainThread(RouteNotification event) {
		// Being blocked on this chat's route closes the chat and skips the top-view refresh; a block
		// on another route (another person's) leaves it open.
		if ("pull_black".equals(event.getAction())
				&& event.getRouteId().equals(chatTopViewManager.getRouteID())) {
			ZwyCommon.showToast("对方已把你拉黑");
			finish();
			return;
		}
		if (chatTopViewManager != null) {
			String targetId = event.getTargetId();
			// Only notifications whose target id equals the stored user_id reload the top view,
			// and the reload uses this chat's userId, not the event's route id.
			if (!TextUtils.isEmpty(targetId)
					&& targetId.equals(userDataManager.getObject("user_id"))) {
				String routeId = event.getRouteId();
				chatTopViewManager.initData(userId);
			}
		}
	}

}
