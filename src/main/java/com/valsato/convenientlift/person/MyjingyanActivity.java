/*
 * Shows the user's experience-points page from the server in a WebView, keyed by the current
 * user's id. Same-host links load in place and change the title to the how-to page's title; other
 * links go to the system with ACTION_VIEW. On API 17 and above a JavaScript object named "obj" is
 * exposed, but its two methods only print the value they receive.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.valsato.convenientlift.R;

/**
 * 我的经验值
 * 
 *
 */
public class MyjingyanActivity extends BaseActivity {
	private ImageButton mBack;
	private WebView mWebView;
	private String url;
	private TextView mTitle;
	private String type;

	@Override
	protected int loadLayout() {
		return R.layout.my_jingyan;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.my_web);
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
	}

	@SuppressLint({ "JavascriptInterface" })
	@SuppressWarnings("static-access")
	@Override
	protected void loadData() {
		// The token returned here is not used; only the id goes into the page URL.
		dadaApplication.user.getToken();
		mTitle.setText("我的经验值");
		// isPageHost compares each link's host with this url's host.
		url = "http://api.carpool.example/level/"+dadaApplication.user.getId();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		
		System.out.println(url);
		// The bridge is registered only from API 17 (JELLY_BEAN_MR1) up. On older devices, page
		// scripts calling "obj" find nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new MyObject(MyjingyanActivity.this), "obj");
		}
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isPageHost(url)) {
					// A same-host navigation sets the title to the experience how-to title and
					// loads the link here; returning true keeps the WebView from navigating on its
					// own.
					mTitle.setText("如何获取经验值");
					mWebView.loadUrl(url);
				} else {
					try {
						// External links go to another app; a missing handler is only logged.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			// Only delegates to the default handling, so load errors get no extra treatment here.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	/**
	 * Host match is case-insensitive; links without a host, such as relative or opaque URIs, are
	 * treated as external.
	 */
	private boolean isPageHost(String link) {
		String host = Uri.parse(link).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * 传递 js 的参数 内部类
	 */
	class MyObject {
		public MyObject(MyjingyanActivity myjingyanActivity) {
		}

		/**
		 * Called by the page with a string that is only printed; nothing else happens.
		 */
		public void dadachat(String type) {
			System.out.println(type+"********************************");
		}

		/**
		 * Unlike the level screen's version, this only prints the type and opens no activity.
		 */
		public void checkUserInfo(String type) {
			System.out.println(type+"********************************checkuserinfo");
		
		}
	}
}
