/*
 * Entry screen with login, register and skip buttons, each opening its activity without finishing
 * this one. onCreate starts CommonUpdateService. For a logged-in user it hides the buttons and
 * queues a message with a 2000 ms delay, whose handler opens MainActivity, or
 * AddInformationActivity when no nick name is stored. isDestory and the removal of pending
 * messages in onDestroy keep that delayed start from running after the screen is gone.
 */
package com.galnelix.dada.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.service.CommonUpdateService;

public class SplashActivity extends BaseActivity {
	/**
	 * what-code of the delayed auto-start message; onDestroy uses it to remove the message.
	 */
	public static final int LOGINN_TYPE = 1000;
	private int[] ids = new int[] {
			R.id.btn_login,
			R.id.btn_skip,
			R.id.btn_register };
	View content_view;
	boolean isFirst = true;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = createIntent(MainActivity.class);
			String nickName = userDataManager.getString("nick_name");
			if (TextUtils.isEmpty(nickName)) {
				intent = createIntent(AddInformationActivity.class);
			}
			// Skips starting anything if the activity was destroyed before the message arrived.
			if(!isDestory){
				startActivity(intent);
				finish();
			}
		}
	};
	View.OnClickListener mListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.btn_login:
					intent = createIntent(LoginActivity.class);
					break;
				case R.id.btn_register:
					intent = createIntent(RegisterActivity.class);
					break;
				case R.id.btn_skip:
					intent = createIntent(MainActivity.class);
					break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	ImageView background_imge;
	TextView skipText ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Turns off the analytics library's automatic per-activity duration tracking, before
		// super.onCreate runs.
		MobclickAgent.openActivityDurationTrack(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		background_imge = (ImageView) findViewById(R.id.background_imge);
		for (int id : ids){
			findViewById(id).setOnClickListener(mListener);
		}
		content_view = findViewById(R.id.content_view);
		Intent rongService = new Intent();
		rongService.setClass(this, CommonUpdateService.class);
		startService(rongService);
		skipText = (TextView) findViewById(R.id.btn_skip);
		// The skip label is underlined through an HTML u tag.
		skipText.setText(Html.fromHtml("<u>"+"逛逛"+"</u>"));
		if (userDataManager.isLogin()) {
			content_view.setVisibility(View.INVISIBLE);
			skipText.setVisibility(View.INVISIBLE);
			// Logged-in users see no buttons and are moved on after 2000 ms.
			handler.sendEmptyMessageDelayed(LOGINN_TYPE, 2000);
		}
		MobclickAgent.updateOnlineConfig(this);
		String url = "drawable://2130837866";
		ImageLoaderManager.getInstance().displayImage(url, background_imge);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, so visibility stays as onCreate set it. Later
		// resumes, such as coming back from LoginActivity, show content_view again, even for a
		// logged-in user.
		if (!isFirst) {
			content_view.setVisibility(View.VISIBLE);
		}
		isFirst = false;
	}
	boolean isDestory = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory = true;
		// Clears a still-pending auto-start message.
		handler.removeMessages(LOGINN_TYPE);
	}
}
