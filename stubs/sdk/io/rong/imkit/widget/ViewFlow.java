// Stand-in for the RongCloud IM kit's ViewFlow: a horizontal pager showing one adapter view at a time.
package io.rong.imkit.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Swiping left shows the next page and swiping right the previous one (by more than a sixth of
 * the width); taps reach the page's own views. Each page change calls the ViewSwitchListener and
 * the FlowIndicator. A data change of the adapter rebuilds the page (clamped to the new count).
 */
public class ViewFlow extends AdapterView<Adapter> {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int position;
	private View current;
	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;
	private float downX;
	private boolean dragging;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(position, false);
		}

		@Override
		public void onInvalidated() {
			show(position, false);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter newAdapter, int initialPosition) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		show(initialPosition, true);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	@Override
	public int getSelectedItemPosition() {
		return position;
	}

	@Override
	public View getSelectedView() {
		return current;
	}

	@Override
	public void setSelection(int newPosition) {
		show(newPosition, true);
	}

	private void show(int newPosition, boolean notify) {
		int count = adapter == null ? 0 : adapter.getCount();
		int target = Math.max(0, Math.min(count - 1, newPosition));
		boolean moved = target != position;
		position = Math.max(0, target);
		removeAllViewsInLayout();
		current = null;
		if (count > 0) {
			current = adapter.getView(position, null, this);
			ViewGroup.LayoutParams lp = current.getLayoutParams();
			addViewInLayout(current, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.onSwitched(current, position);
		}
		if ((notify || moved) && current != null && switchListener != null) {
			switchListener.onSwitched(current, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (current != null) {
			current.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (current != null) {
			current.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				return true;
			// Pages switch at once when the finger lifts. While dragging, the current page does
			// not follow the finger, unlike the pager library's ViewFlow, which scrolls with the
			// drag and animates the snap to a page.
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				dragging = false;
				if (Math.abs(dx) > getWidth() / 6f) {
					int next = position + (dx < 0 ? 1 : -1);
					if (adapter != null && next >= 0 && next < adapter.getCount()) {
						show(next, true);
					}
				}
				return true;
			default:
				return true;
		}
	}
}
