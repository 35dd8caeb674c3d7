// Stand-in for the me.maxwin XListView library: a ListView with pull-down refresh and a "加载更多" (load more) footer.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The footer row is always in the list (not selectable, so it never reaches item click listeners)
 * and shows its text only while pull-load is enabled; clicking it calls onLoadMore. Dragging the
 * list down by more than a fifth of its height while it is scrolled to the top calls onRefresh.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String FOOTER_NORMAL = "加载更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener listener;
	private final TextView footerText;
	private boolean pullLoading;
	private boolean pullRefreshing;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setText(FOOTER_NORMAL);
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** Shows (true) or hides (false) the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		footerText.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			pullLoading = false;
			footerText.setText(FOOTER_NORMAL);
		}
	}

	public void stopRefresh() {
		pullRefreshing = false;
	}

	public void stopLoadMore() {
		pullLoading = false;
		footerText.setText(FOOTER_NORMAL);
	}

	private void startLoadMore() {
		if (pullLoading || footerText.getVisibility() != VISIBLE) {
			return;
		}
		pullLoading = true;
		footerText.setText(FOOTER_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				boolean atTop = getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
				if (downY >= 0 && atTop && !pullRefreshing && ev.getY() - downY > getHeight() / 5f) {
					pullRefreshing = true;
					if (listener != null) {
						listener.onRefresh();
					}
				}
				downY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
