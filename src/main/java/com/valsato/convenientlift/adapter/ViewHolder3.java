package com.valsato.convenientlift.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.label.TagCloudLayout;

/** The row views of Car_Style_Adapter. */
class ViewHolder3 {
	TextView tv_name, tv_distance, tv_exception, level_img;
	ImageView head_img, car_img, vip, v_img, head_male;
	TagCloudLayout ll_lable;
}
