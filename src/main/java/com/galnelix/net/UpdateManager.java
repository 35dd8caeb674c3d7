package com.galnelix.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnelix.base.ZwyCommon;
import com.galnelix.data.ZwyPreferenceManager;

/**
 * 版本检查。No version server is known to the app, so the installed version is the latest one; a
 * manual check (update_flag true) tells the user so.
 */
public class UpdateManager extends BroadcastReceiver
{
	public static final String updaue_action = "com.valsato.convenientlift.action.UPDATE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getBooleanExtra("update_flag", false))
			ZwyCommon.showToast("当前已是最新版本 " + ZwyPreferenceManager.getVersionName());
	}
}
