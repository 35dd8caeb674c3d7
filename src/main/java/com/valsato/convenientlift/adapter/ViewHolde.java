package com.valsato.convenientlift.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The row views of Route_Detail_Adapter. */
class ViewHolde {
	RelativeLayout route_list;
	TextView tv_role, tv_date, tv_time, tv_start, tv_end, tv_carstyle, tv_message, sevenday;
	ImageView delete;
}
