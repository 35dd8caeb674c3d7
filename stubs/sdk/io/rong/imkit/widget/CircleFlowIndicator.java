// Stand-in for the RongCloud IM kit's ViewFlow pager: a row of dots, the current page's dot filled.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	private int position;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is fixed at 4dp and the colour at white, and attrs are only passed on to
		// View. The pager library's CircleFlowIndicator reads its colours and radius from these
		// layout attributes.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewFlow(ViewFlow flow) {
		viewFlow = flow;
		position = flow.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.position = position;
		requestLayout(); // the page count may have changed
		invalidate();
	}

	private int count() {
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count() * radius * 4);
		int h = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(radius * 2) + 1;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float left = (getWidth() - n * radius * 4) / 2f + radius * 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < n; i++) {
			paint.setStyle(i == position ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(left + i * radius * 4, y, radius, paint);
		}
	}
}
