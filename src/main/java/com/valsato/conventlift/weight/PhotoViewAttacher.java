/*
 * Holds only the tap callback interface that PhotoView reports to.
 */
package com.valsato.conventlift.weight;

import android.view.View;

/** Gestures of a PhotoView. */
public class PhotoViewAttacher {
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
