// Stand-in for the kankan android-wheel library (modified fork): a vertical picker showing the adapter's rows around the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Shows visibleItems rows with the current item in the middle. Dragging up or down moves the
 * current item one row per row height; tapping a row selects it. Every change of the current item
 * (by code or by touch) fires the changing listeners with (wheel, old, new).
 */
public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<View> rowCache = new ArrayList<View>();
	private Drawable foreground;
	private GradientDrawable topShadow, bottomShadow;
	private float downY;
	private int downItem;
	private boolean dragging;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(true);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		setBackground(drawable(kankan.wheel.R.drawable.wheel_bg));
		foreground = drawable(kankan.wheel.R.drawable.wheel_val);
	}

	private Drawable drawable(int resId) {
		try {
			return getResources().getDrawable(resId, getContext().getTheme());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside 0..count-1 is ignored (the wheel is not cyclic). */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidateWheel(false);
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		invalidateWheel(false);
	}

	public void setWheelBackground(int resource) {
		setBackground(drawable(resource));
	}

	public void setWheelForeground(int resource) {
		foreground = drawable(resource);
		invalidate();
	}

	/** Colours of the fading shadows over the top and bottom rows (outer edge, middle, centre side). */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = {start, middle, end};
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	/** Rebuilds the rows from the adapter; clearCaches drops the recycled row views. */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			rowCache.clear();
		}
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			invalidate();
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int k = 0; k < visibleItems; k++) {
			int index = first + k;
			boolean valid = index >= 0 && index < count;
			View convert = k < rowCache.size() ? rowCache.get(k) : null;
			View row = adapter.getItem(valid ? index : 0, convert, this, index == currentItem);
			if (k < rowCache.size()) {
				rowCache.set(k, row);
			} else {
				rowCache.add(row);
			}
			row.setVisibility(valid ? VISIBLE : INVISIBLE);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int middle = visibleItems / 2;
		if (getChildCount() <= middle) {
			return;
		}
		View center = getChildAt(middle);
		if (foreground != null) {
			foreground.setBounds(0, center.getTop(), getWidth(), center.getBottom());
			foreground.draw(canvas);
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), center.getTop());
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, center.getBottom(), getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		float rowHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0
				? getChildAt(0).getHeight() : Math.max(1, getHeight() / (float) visibleItems);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downItem = currentItem;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - downY;
				if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragging = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (dragging) {
					// Unlike the library's wheel, which scrolls smoothly, flings and settles with
					// animation, this stub jumps the current item by whole rows as the finger
					// moves. For example, a 130 px drag upward (dy = -130) on 40 px rows starting
					// from item 5 gives 5 - round(-3.25) = 8. The result is then clamped to the
					// adapter's range.
					int target = downItem - Math.round(dy / rowHeight);
					setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, target)));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					for (int k = 0; k < getChildCount(); k++) {
						View row = getChildAt(k);
						if (event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
							setCurrentItem(currentItem - visibleItems / 2 + k);
							break;
						}
					}
				}
				dragging = false;
				return true;
			default:
				dragging = false;
				return true;
		}
	}
}
