package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.SquareActivity;

/** Liking a post: a square request. */
public class DadaClickZanModel extends DadaSquareModel {
	public DadaClickZanModel(Context c, SquareActivity activity) {
		super(c, activity);
	}
}
