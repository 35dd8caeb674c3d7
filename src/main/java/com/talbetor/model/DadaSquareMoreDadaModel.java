package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.SquareActivity;

/** A further page of the square's posts: a square request. */
public class DadaSquareMoreDadaModel extends DadaSquareModel {
	public DadaSquareMoreDadaModel(Context c, SquareActivity activity) {
		super(c, activity);
	}
}
