/*
 * Splash advertising screen shown on the first pass through it in an application instance, before
 * MainActivity. The first time, it starts a four-second countdown and requests the advert list;
 * later passes go straight to MainActivity, because the flag is kept on the application singleton.
 * The screen can be left in three ways: the countdown ends, the skip text is tapped, or the ad
 * area is tapped. The network listener stores the advert's target address as the ad area's tag,
 * and a tap passes that address to ADInnerWebActivity.
 */
package com.valsato.convenientlift;

import com.galnelix.dada.activity.MainActivity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class ADpageActivity extends BaseActivity {

	private TextView time;
	private TextView mSkip;
	private RelativeLayout rl_ad;
	private ImageView img;
	private String user_id;
	private TimeCount mTimeCount;

	@Override
	protected int loadLayout() {
		return R.layout.activity_adpage;
	}

	@Override
	protected void findView() {
		time = (TextView) findViewById(R.id.time);

		mSkip = (TextView) findViewById(R.id.skip);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		img = (ImageView) findViewById(R.id.img);

	}

	@Override
	protected void regListener() {

		mSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentTo(MainActivity.class);
				finish();
			}
		});
		rl_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set only once the advert response has arrived, so a tap before then
				// opens the fixed default address.
				String url = v.getTag() != null ? (String) v.getTag()
						: "http://203.0.113.10:900/popularization/getList";
				Intent in = new Intent(mContext, ADInnerWebActivity.class);
				in.putExtra("url", url);
				System.out.println(url);
				mContext.startActivity(in);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		// The flag is set to true at the end of the else branch, so once the advert has been
		// shown, this screen forwards straight to MainActivity until the process restarts.
		if (DadaApplication.getInstance().isFirstOpen) {
			this.intentTo(MainActivity.class);
			finish();
		} else {
			user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getString("id", "");
			// Runs for 4000 ms with a tick about every 1000 ms, and each tick updates the seconds
			// label.
			mTimeCount = new TimeCount(4000, 1000);
			mTimeCount.start();

			reqSer();

			DadaApplication.getInstance().isFirstOpen = true;
		}
	}

	@Override
	protected void reqServer() {
	}

	protected void reqSer() {
		// Without a network only a toast is shown and no advert is requested, but the countdown
		// already started still moves the user on to MainActivity.
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			String url = "http://app.example/advert/getAdvert/";
			AbRequestParams params = new AbRequestParams();
			mAbHttpUtil.post(url, params,
					new AbFileHttpResponseListenerImpl2(), DadaApplication.context,
					"");
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// If skip or an ad tap has already finished the activity, this check stops the timer
			// from opening MainActivity a second time.
			if (!isFinishing()) {
				ADpageActivity.this.intentTo(MainActivity.class);
				finish();
			}

		};

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println(isFinishing());
			if (!isFinishing()) {
				// Integer division shows whole seconds left, for example 2500 ms remaining
				// displays "2s".
				time.setText(millisUntilFinished / 1000 + "s");

			}

		}
	}

	/**
	 * Parses the advert response and fills the ad area with its image and target address.
	 */
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		public void onSuccess(int statusCode, String content) {
			Log.d("Taf", "content  successYINGY9ING  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
					List<CommonDataInfo> list = decode.getList();
					for (int i = 0; i < list.size(); i++) {
						String type = list.get(i).getString("type");
						// Only entries with type "1" are used. Each matching entry overwrites the
						// tag and the image, so the last one in the list wins.
						if ("1".equals(type)) {
							String img_page_first_url = list.get(i)
									.getString("img_page_first_url");
							String img_page_second_url = list.get(i).getString(
									"img_page_second_url");
							String url = list.get(i).getString("url");
							rl_ad.setTag(url);
							ImageLoaderManager.getInstance().displayImage(
									img_page_first_url, img);
							
						}
					}
				}
			}

		}

	}
}
