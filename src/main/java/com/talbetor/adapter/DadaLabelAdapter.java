/*
 * Adapts a list of label rows to a list: getCount and getItem read the rows directly, and getView
 * puts the row's first label name in nick_name and the second, if any, in sign.
 */
package com.talbetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbetor.pojo.DadaLabel;
import com.valsato.convenientlift.R;

import java.util.ArrayList;

/** The home page's labels, one row of two labels per item (dada_live_item2's two texts). */
public class DadaLabelAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<ArrayList<DadaLabel>> rows;

	public DadaLabelAdapter(Context context, ArrayList<ArrayList<DadaLabel>> rows) {
		this.context = context;
		this.rows = rows;
	}

	/**
	 * Replaces the rows without notifying the list, so the caller has to call notifyDataSetChanged
	 * for the change to show.
	 */
	public void setLableLists(ArrayList<ArrayList<DadaLabel>> rows) {
		this.rows = rows;
	}

	public void addLableLists(ArrayList<ArrayList<DadaLabel>> more) {
		// A null row list becomes an empty one first, so appending still works after the adapter
		// was built or set with null.
		if (rows == null) rows = new ArrayList<ArrayList<DadaLabel>>();
		rows.addAll(more);
	}

	@Override
	public int getCount() {
		// A null row list counts as zero rows, so the list shows nothing instead of failing.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; both texts are set every time, so no name from an
		// earlier row stays behind.
		if (convertView == null) convertView = View.inflate(context, R.layout.dada_live_item2, null);
		// Each row needs at least one label, since get(0) on an empty row throws.
		ArrayList<DadaLabel> row = rows.get(position);
		((TextView) convertView.findViewById(R.id.nick_name)).setText(row.get(0).getName());
		((TextView) convertView.findViewById(R.id.sign)).setText(row.size() > 1 ? row.get(1).getName() : "");
		return convertView;
	}
}
