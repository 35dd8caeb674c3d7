package com.valsato.conventlift.weight;

import android.content.Context;

import com.galnelix.dada.dialog.CustomDialog;

/** The tip dialog: the main version's CustomDialog. */
public class Tip_dialog {
	public static class Builder extends CustomDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
