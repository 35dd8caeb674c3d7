package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.SquareActivity;

/** Taking back a like: a square request. */
public class DadaCancelZanModel extends DadaSquareModel {
	public DadaCancelZanModel(Context c, SquareActivity activity) {
		super(c, activity);
	}
}
