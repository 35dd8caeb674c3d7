package com.valsato.convenientlift.wxapi;

import android.graphics.Bitmap;

import com.talbetor.activity.BaseActivity;
import com.valsato.convenientlift.util.ToastUtil;

/** Base of the screens that share to Sina Weibo. The Weibo client is not on the device: a share reports that it was cancelled. */
public abstract class SinaShareActivity extends BaseActivity {
	public void shareTextAndImage(String text, Bitmap image) {
		ToastUtil.show(this, "分享已取消");
	}
}
