/*
 * Keeps package-private references to one route row's views, so an adapter looks them up once and
 * reuses them with the row.
 */
package com.valsato.convenientlift.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The row views of Route_Detail_Adapter. */
class ViewHolde {
	RelativeLayout route_list;
	TextView tv_role;
	TextView tv_date;
	TextView tv_time;
	TextView tv_start;
	TextView tv_end;
	TextView tv_carstyle;
	TextView tv_message;
	TextView sevenday;
	ImageView delete;
}
