/*
 * Shows the user's level page from the server in a WebView, using the current user's id. Links on
 * the same host as the starting page load in the WebView; other links are handed to the system
 * with ACTION_VIEW. A JavaScript object registered as "obj" lets the page call checkUserInfo,
 * which opens the profile-edit, publish or identity-verification screen.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.SquareActivity;

/**
 * 我的等级
 * 
 *
 */
public class MyLevelActivity extends BaseActivity {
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
		mTitle = (TextView) findViewById(R.id.title);
		mWebView = (WebView) findViewById(R.id.my_web);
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
		mTitle.setText("我的等级");
		// Both the first load and isPageHost use this url, so its host decides which links stay in
		// the WebView.
		url = "http://api.carpool.example/home/mylevel/"
				+ dadaApplication.user.getId();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		
		System.out.println(url);
		// The interface is added before loadUrl, so scripts on the first page can already reach
		// "obj".
		mWebView.addJavascriptInterface(new MyObject(MyLevelActivity.this), "obj");
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For same-host links the title is cleared and the page loads here. Returning true
				// in both branches stops the WebView from navigating on its own.
				if (isPageHost(url)) {
					mTitle.setText("");
					mWebView.loadUrl(url);
				} else {
					try {
						// Other links open in another app; if no app can handle the URL, the
						// exception is only printed.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Compares hosts case-insensitively. A link with no host, such as a relative or mailto URI,
	 * counts as external.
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
		public MyObject(MyLevelActivity myLevelActivity) {
		}

		/**
		 * Maps "userinfo", "publish" and "setauth" to their activities; any other value starts an
		 * Intent with no target class set.
		 */
		public void checkUserInfo(String type) {
			Intent in = new Intent();
			if (type.equals("userinfo")) {
				in.setClass(MyLevelActivity.this, EditSelfInfo_Activity.class);
			} else if (type.equals("publish")) {
				in.setClass(MyLevelActivity.this, SquareActivity.class);
			} else if (type.equals("setauth")) {//身份认证
				in.setClass(MyLevelActivity.this,
						MyIDAuthenticationActivity.class);
			} 
			startActivity(in);
		}
	}
}
