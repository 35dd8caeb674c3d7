/*
 * Keeps package-private references to one user row's views, tag layout included, so an adapter
 * looks them up once per row.
 */
package com.valsato.convenientlift.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.label.TagCloudLayout;

/** The row views of Car_Style_Adapter. */
class ViewHolder3 {
	TextView tv_name;
	TextView tv_distance;
	TextView tv_exception;
	TextView level_img;
	ImageView head_img;
	ImageView car_img;
	ImageView vip;
	ImageView v_img;
	ImageView head_male;
	TagCloudLayout ll_lable;
}
