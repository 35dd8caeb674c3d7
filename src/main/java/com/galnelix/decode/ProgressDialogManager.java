/*
 * Keeps at most one waiting dialog, in a static field: showing a new one first dismisses the old
 * one.
 */
package com.galnelix.decode;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal waiting dialog at a time
 */
public class ProgressDialogManager {
	private static ProgressDialog dialog;

	public static void showWaiteDialog(Activity activity, String message) {
		cancelWaiteDialog();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void cancelWaiteDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss throws, so the next show starts fresh.
			dialog = null;
		}
	}
}
