// Stand-in for the kankan android-wheel library (modified fork): text adapter that builds the rows of a WheelView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	protected final Context context;
	private final int itemResource;
	private int itemTextResource;
	private int textColor = Color.BLACK;
	private int unSelectTextColor = Color.GRAY;
	private final DataSetObservable observable = new DataSetObservable();

	/** itemResource: layout of one row (0: a plain TextView); itemTextResource: id of the TextView inside it. */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** Text colour of the selected (centre) row. */
	public void setTextColor(int color) {
		textColor = color;
	}

	/** Text colour of the other rows. */
	public void setUnSelectTextColor(int color) {
		unSelectTextColor = color;
	}

	/** Hook to style the selected row's text. */
	public void SelectTextView(TextView textView) {
	}

	/** Hook to style the text of a row that is not selected. */
	public void unSelectTextView(TextView textView) {
	}

	protected abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/** Tells the wheels showing this adapter to rebuild their rows. */
	protected void notifyDataChangedEvent() {
		observable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/** Builds (or refills convertView as) the row of item index, styled as selected or not. */
	public View getItem(int index, View convertView, ViewGroup parent, boolean selected) {
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 8, 0, 8);
				view = tv;
			}
		}
		View found = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
		if (found instanceof TextView) {
			TextView text = (TextView) found;
			text.setText(getItemText(index));
			text.setTextColor(selected ? textColor : unSelectTextColor);
			if (selected) {
				SelectTextView(text);
			} else {
				unSelectTextView(text);
			}
		}
		return view;
	}
}
