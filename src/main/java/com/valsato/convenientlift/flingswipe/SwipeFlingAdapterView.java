package com.valsato.convenientlift.flingswipe;

import android.content.Context;
import android.util.AttributeSet;

/** The swipe cards view of com.lorentzos.swipecards, under the name the screens use; onFlingListener is its own. */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {
	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
