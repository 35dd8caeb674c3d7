/*
 * An ImageView that passes each finger lift to an OnViewTapListener, with the touch coordinates
 * within the view. Without a listener it behaves as a plain ImageView.
 */
package com.valsato.conventlift.weight;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An image view that reports taps with their position; it does not zoom. */
public class PhotoView extends ImageView {
	private PhotoViewAttacher.OnViewTapListener tapListener;

	public PhotoView(Context context) {
		super(context);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null) tapListener.onViewTap(this, event.getX(), event.getY());
		// With a listener set, every event is reported as consumed and ImageView's own handling is
		// skipped. Consuming ACTION_DOWN is what lets the later ACTION_UP arrive.
		return tapListener != null || super.onTouchEvent(event);
	}
}
