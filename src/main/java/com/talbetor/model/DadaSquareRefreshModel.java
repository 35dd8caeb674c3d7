package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.SquareActivity;

/** The square's first page again, after a refresh: a square request. */
public class DadaSquareRefreshModel extends DadaSquareModel {
	public DadaSquareRefreshModel(Context c, SquareActivity activity) {
		super(c, activity);
	}
}
