package com.valsato.convenientlift.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's first item as a card. Dragging it sideways by more than a third of the width throws
 * it out: the listener gets onLeftCardExit or onRightCardExit with the item, then removeFirstObjectInAdapter.
 * While dragging, onScroll gets the drag from -1 (left) to 1 (right). Each layout with fewer than three items
 * left tells the listener onAdapterAboutToEmpty.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {
	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}

	private Adapter adapter;
	private onFlingListener listener;
	private View card;
	private float downX;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setFlingListener(onFlingListener listener) {
		this.listener = listener;
	}

	@Override
	public View getSelectedView() {
		return card;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fill() {
		removeAllViewsInLayout();
		card = adapter.getCount() == 0 ? null : adapter.getView(0, null, this);
		if (card != null) addViewInLayout(card, 0, generateDefaultLayoutParams(), true);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (card != null) card.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (card != null) card.layout(0, 0, right - left, bottom - top);
		if (listener != null && adapter != null && adapter.getCount() < 3) listener.onAdapterAboutToEmpty(adapter.getCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (card == null) return false;
		float dx = event.getX() - downX, third = Math.max(1, getWidth() / 3f);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				card.setTranslationX(dx);
				if (listener != null) listener.onScroll(Math.max(-1, Math.min(1, dx / third)));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				card.setTranslationX(0);
				if (listener != null && Math.abs(dx) > third && event.getActionMasked() == MotionEvent.ACTION_UP) {
					Object item = adapter.getItem(0);
					if (dx < 0) listener.onLeftCardExit(item);
					else listener.onRightCardExit(item);
					listener.removeFirstObjectInAdapter();
				}
				break;
		}
		return true;
	}
}
