package com.valsato.convenientlift.label;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out in rows, wrapping to a new row when one is full. A click on a tag
 * reaches the item click listener with its position.
 */
public class TagCloudLayout extends ViewGroup {
	public interface TagItemClickListener {
		void itemClick(int position);
	}

	private BaseAdapter adapter;
	private TagItemClickListener listener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View v = adapter.getView(i, null, this);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.itemClick(position);
				}
			});
			addView(v);
		}
	}

	/** Lays the children out (when layout is true) and returns the height they take. */
	private int flow(int width, boolean layout) {
		int x = 0, y = 0, row = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
			if (x > 0 && x + w > width) {
				x = 0;
				y += row;
				row = 0;
			}
			if (layout) c.layout(x, y, x + w, y + h);
			x += w;
			row = Math.max(row, h);
		}
		return y + row;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		int width = MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(width, resolveSize(flow(width, false), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}
}
