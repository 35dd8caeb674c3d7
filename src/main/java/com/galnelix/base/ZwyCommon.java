/*
 * Holds UI helpers that any class can call without an activity of its own. Toasts are posted to a
 * main-looper Handler and shown with the application context from ZwyContextKeeper, so they work
 * from background threads.
 */
package com.galnelix.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galnelix.app.ZwyContextKeeper;

/**
 * 公共方法
 */
public final class ZwyCommon {
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows a short toast from any thread. Empty text shows nothing.
	 */
	public static void showToast(final String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ZwyContextKeeper.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void hideInputMethod(Activity activity) {
		if (activity == null)
			return;
		View view = activity.getCurrentFocus();
		// With nothing focused the decor view still supplies the window token that
		// hideSoftInputFromWindow needs.
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
