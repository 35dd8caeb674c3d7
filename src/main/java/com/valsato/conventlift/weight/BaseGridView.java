package com.valsato.conventlift.weight;

import android.content.Context;
import android.util.AttributeSet;

/** The photo wall grid: as tall as all its rows. */
public class BaseGridView extends MyGridView {
	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
