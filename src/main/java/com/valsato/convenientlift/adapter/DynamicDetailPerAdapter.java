/*
 * Passes every argument to Square_Item_Adapter unchanged, so one user's posts get the same rows,
 * taps and handler messages as the square.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.os.Handler;

import com.valsato.convenientlift.bean.SquareListBean;

import java.util.List;

/** One user's posts: the square's post rows. */
public class DynamicDetailPerAdapter extends Square_Item_Adapter {
	public DynamicDetailPerAdapter(Context context, List<SquareListBean> list, Handler handler, int width) {
		super(context, list, handler, width);
	}
}
