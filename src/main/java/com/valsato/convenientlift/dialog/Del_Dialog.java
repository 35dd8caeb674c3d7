package com.valsato.convenientlift.dialog;

import android.content.Context;

import com.galnelix.dada.dialog.CustomDialog;

/** The delete/confirm dialog: the main version's CustomDialog. */
public class Del_Dialog {
	public static class Builder extends CustomDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
