/*
 * Turns label rows into their names before the parent sees them, so each tag shows only
 * mylabel_label_name.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;

import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

/** A user's labels (mylabel_label_name of each) as tags. */
public class NearLebelAdapter extends NearLebelAdapter3 {
	public NearLebelAdapter(Context context, List<CommonDataInfo> labels) {
		super(context, names(labels));
	}

	/**
	 * Static because it runs before super; it builds a new list in the same order, so later
	 * changes to labels don't reach the tags.
	 */
	private static List<String> names(List<CommonDataInfo> labels) {
		List<String> names = new ArrayList<String>();
		for (CommonDataInfo label : labels) names.add(label.getString("mylabel_label_name"));
		return names;
	}
}
