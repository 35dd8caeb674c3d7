package com.galnelix.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnelix.base.ZwyCommon;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.ZwyPreferenceManager;

/**
 * 版本检查。A manual check (update_flag true) asks the backend, at VERSION_PATH under the app's
 * host, for the latest version name and tells the user whether the installed one is it.
 */
public class UpdateManager extends BroadcastReceiver implements NetDataDecode.OnNetRequestListener {
	public static final String updaue_action = "com.valsato.convenientlift.action.UPDATE";
	private static final String VERSION_PATH = "version/getLatest";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("update_flag", false))
			NetDataDecode.loadDataPost(ZwyDefine.getUrl(VERSION_PATH), null, 0, this);
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		String latest = decode.getDataInfo().getString("version_name");
		String installed = ZwyPreferenceManager.getVersionName();
		if (!decode.isLoadOk()) {
			ZwyCommon.showToast(decode.getMessage());
		} else if (installed.equals(latest)) {
			ZwyCommon.showToast("当前已是最新版本 " + installed);
		} else {
			ZwyCommon.showToast("发现新版本 " + latest);
		}
	}
}
