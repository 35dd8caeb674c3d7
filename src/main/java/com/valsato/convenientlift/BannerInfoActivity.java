/*
 * Shows a banner's web page in a WebView and lets the user share it. loadData reads the url, name
 * and banner_id extras, then calls resq to fetch the banner's share details. It then configures
 * the WebView and routes every link click through its own client. AbFileHttpResponseListenerImpl2
 * fills activity_title, activity_content, activity_share_image and img when that reply arrives.
 * The share button reads those fields, so they stay null until the reply has been parsed.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfoActivity extends SinaShareActivity {

	private WebView mWebView;
	private ImageButton mBack, mshare;
	private Context mContext;
	/**
	 * web_url is both the page loaded in the WebView and the link handed to the share dialog. img
	 * is the share image address, copied from activity_share_image when the detail reply arrives.
	 */
	private String web_url,img;
	private TextView mTitle;
	private String title;
	private String name;
	private String activity_title,activity_content,activity_share_image;
	private AbHttpUtil mAbHttpUtil;
	private String content,banner_id;

	@Override
	protected int loadLayout() {
		return R.layout.activity_banner_info;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mshare = (ImageButton) findViewById(R.id.share_bn);
		mWebView = (WebView) findViewById(R.id.web);
		mTitle = (TextView) findViewById(R.id.title);

	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ShareManager manager = new ShareManager(
						BannerInfoActivity.this);
				// img is only set by the detail reply, so a tap before it arrives takes the else
				// branch and shares with no bitmap and a null title and content.
				if (img != null) {
					AsyncImageLoader ay = new AsyncImageLoader(
							BannerInfoActivity.this);
					// The dialog is opened inside the callback, so it appears only after the
					// loader has delivered the bitmap.
					ay.loadImage(img, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageCallback(Bitmap bitmap,
								String imageUrl) {
							manager.showSelectDialog(activity_title,
									activity_content,activity_share_image, 0, web_url,
									bitmap, "route", "", "");

						}
					});
				} else {
					manager.showSelectDialog(activity_title,
							activity_content,activity_share_image, 0, web_url, null,
							"route", "", "");
				}

			}
		});

	}
	
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(final int statusCode,String content) {
			System.out.println("content  success@@@@@ banner_id"+ banner_id + content);
			// The "info" member is read as a string and parsed a second time as JSON. Each field
			// is cast to String, so the server must send them as JSON strings. A JSONException is
			// only printed: fields assigned before the failing lookup keep their new values and
			// the rest keep their old ones.
			try {
				String info = new JSONObject(content).getString("info");
				JSONObject all = new JSONObject(info);
				activity_title = (String) all.get("activity_title");
				activity_content = (String) all.get("activity_content");
				activity_share_image = (String) all.get("activity_background_image");
				img = activity_share_image;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		@Override
		public void onStart() {}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail ban "+ content);
		}

		@Override
		public void onFinish() {}

	}
	
	/**
	 * Posts banner_id with the current user's token to the detail endpoint; the answer is handled
	 * asynchronously by AbFileHttpResponseListenerImpl2. Without a network connection only a toast
	 * is shown and no share details are loaded.
	 */
	private void resq(String banner_id) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("banner_id",banner_id);
			
			DadaApplication info = DadaApplication.getInstance();
			String token = info.user.getToken();
			mAbHttpUtil.post("http://29.carpool.example/homepage/getBannerDetailById", params,new AbFileHttpResponseListenerImpl2(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void loadData() {
		// mContext is assigned only here, and resq, called next, needs it for the network check
		// and the HTTP client.
		if (mContext == null) {
			mContext = BannerInfoActivity.this;
		}

		Intent intent = getIntent();
		web_url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		
		banner_id = intent.getStringExtra("banner_id");
		System.out.println("banner_id"+banner_id);
	
		
		resq(banner_id);
		// Concatenating with "" turns a missing name extra into the text "null" rather than
		// passing null to setText.
		mTitle.setText("" + name);
		// Without a url extra the WebView stays empty and only an error toast appears, although
		// the detail request above has already been sent.
		if (web_url != null) {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(false);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			// 自适应手机
			webSettings.setLoadWithOverviewMode(true);
			// 启用地理定位
			webSettings.setGeolocationEnabled(true);
			webSettings.setDomStorageEnabled(true);
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			System.out.println(web_url);
			mWebView.addJavascriptInterface(new MyObject(this), "obj");
			mWebView.loadUrl(web_url);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("hahahah"+url);
					// A URL containing ".apk" goes to the stock browser component. If that
					// activity does not exist, setComponent(null) makes the intent implicit so the
					// system picks any app that can view it.
					if (url.contains(".apk")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
						intent.setData(content_url);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							intent.setComponent(null);
							startActivity(intent);
						}
					} else if (url.contains("intent://")) {
						// Launch the package named in the second-to-last ";" segment
						try {
							PackageManager packageManager = getPackageManager();
							Intent intent2 = new Intent();
							String[] split = url.split(";");
							
							int length = split.length;
							System.out.println("<<<<<<<"+length);
					         String package_value = split[length-2].split("=")[1];
					         
							System.out.println("KKKKKKKKKK"+package_value);
							intent2 = packageManager
									.getLaunchIntentForPackage(package_value);
							startActivity(intent2);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						mWebView.loadUrl(url);
					}
					return true;
				};
			});
			

		} else {
			ToastUtil.show(mContext, "error");
		}

	}

	/**
	 * MyObject declares no methods, so the "obj" object exposed to page scripts offers nothing to
	 * call.
	 */
	class MyObject {
		public MyObject(BannerInfoActivity activity) {}

	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Listener for the click-count request; both outcomes are only printed to standard output.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(final int statusCode,String content) {
			System.out.println("content  success  banner num "+ content);

		}
		@Override
		public void onStart() {}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail ban "+ content);
		}

		@Override
		public void onFinish() {}

	}


	/**
	 * Sends banner_id and the user token to the click-count endpoint behind the same network check
	 * as resq.
	 */
	private void reqClickNumber(String banner_id) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("banner_id",banner_id);
		
			DadaApplication info = DadaApplication.getInstance();
			String token = info.user.getToken();
			mAbHttpUtil.post("http://29.carpool.example/activity/recordClickCount", params,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

}
