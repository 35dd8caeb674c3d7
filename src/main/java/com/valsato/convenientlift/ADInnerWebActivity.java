/*
 * Shows a web page whose address arrives as the "url" intent extra, in an embedded WebView with
 * JavaScript enabled and saving of passwords and form data turned off. The layout, view, listener
 * and data hooks it supplies to BaseActivity set up the screen. The back button opens MainActivity
 * and closes this screen, and links clicked inside the page keep loading in the same WebView.
 */
package com.valsato.convenientlift;

import com.galnelix.dada.activity.MainActivity;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;

public class ADInnerWebActivity extends BaseActivity {
	private ImageButton mBack;
	private WebView mWebView;
	private String h_url;

	@Override
	protected int loadLayout() {
		return R.layout.activity_inner;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.my_web);
	}

	@Override
	protected void regListener() {

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentTo(MainActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		h_url = getIntent().getStringExtra("url");
		if (h_url.startsWith("www")) {
			h_url = "http://" + h_url;
		}

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		System.out.println(h_url);

		// The bridge object is exposed to page scripts under the name "obj" only on API 17 and
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new MyObject(ADInnerWebActivity.this),
					"obj");
		}
		mWebView.loadUrl(h_url);
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation inside this WebView rather
			// than handing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void reqServer() {
		
	}
	class MyObject {
		public MyObject(ADInnerWebActivity innner) {
		}

		public void checkUserInfo(String type) {

		}
	}

}
