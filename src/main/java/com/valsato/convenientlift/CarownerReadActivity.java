/*
 * Displays a fixed web page in a WebView with JavaScript enabled and closes when the back button
 * is pressed.
 */
package com.valsato.convenientlift;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;

public class CarownerReadActivity extends BaseActivity {
	private WebView web;
	private ImageButton back;
	/**
	 * The address is fixed, so every visit loads the same list page.
	 */
	String url = "http://203.0.113.94:900/popularization/getList";

	@Override
	protected int loadLayout() {
		return R.layout.activity_associator_role;
	}

	@Override
	protected void findView() {
		web = (WebView) findViewById(R.id.web);
		back = (ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		WebSettings webSettings = web.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// The "obj" bridge is added only on API 17 (JELLY_BEAN_MR1) and above. MyObject declares
		// no methods, so scripts can reach nothing through it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(new MyObject(CarownerReadActivity.this),
					"obj");
		}
		web.loadUrl(url);

	}

	class MyObject {
		public MyObject(CarownerReadActivity activity) {
		}

	}

	@Override
	protected void reqServer() {

	}

}
