/*
 * Posts a parameter map to a URL on a new background thread, wraps the reply text in a
 * NetDataDecode, and hands it to the listener on the main thread with the caller's type and tag.
 * The constructor splits the reply's info field by kind: an object fills dataInfo and an array
 * fills list. Any non-null info is also kept as text in result.
 */
package com.galnelix.data;

import android.os.Handler;
import android.os.Looper;

import com.galnelix.net.ZwyDefine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends a request off the main thread and parses the reply envelope
 * {"result_code":200,"msg":"…","info":…}; the listener is called on the main thread.
 */
public class NetDataDecode {
	public interface OnNetRequestListener {
		void onConectOver(NetDataDecode decode, int type, String tag);
	}

	private static Handler handler = new Handler(Looper.getMainLooper());

	private String resultCode = "";
	/**
	 * Kept only when the reply cannot be parsed; a parsed reply replaces it with msg, or with ""
	 * when msg is absent.
	 */
	private String message = "网络错误，请检查网络";
	private String result = "";
	private CommonDataInfo dataInfo = new CommonDataInfo();
	private List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();

	public NetDataDecode(String content) {
		try {
			JSONObject object = new JSONObject(content);
			// optString turns a numeric 200 into "200", which is what isLoadOk compares against.
			resultCode = object.optString("result_code");
			message = object.optString("msg");
			Object info = object.opt("info");
			if (info instanceof JSONObject) {
				dataInfo = new CommonDataInfo((JSONObject) info);
				result = info.toString();
			} else if (info instanceof JSONArray) {
				list = CommonDataInfo.doHttpStaff((JSONArray) info);
				result = info.toString();
			} else if (info != null && info != JSONObject.NULL) {
				result = info.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadDataPost(Map<String, Object> params, int type, OnNetRequestListener l) {
		loadDataPost(ZwyDefine.getUrl(type), params, type, l, "");
	}

	public static void loadDataPost(Map<String, Object> params, int type, OnNetRequestListener l, String tag) {
		loadDataPost(ZwyDefine.getUrl(type), params, type, l, tag);
	}

	public static void loadDataPost(String url, Map<String, Object> params, int type, OnNetRequestListener l) {
		loadDataPost(url, params, type, l, "");
	}

	private static void loadDataPost(final String url, final Map<String, Object> params, final int type,
									 final OnNetRequestListener l, final String tag) {
		new Thread() {
			@Override
			public void run() {
				// Blocks this worker thread for the whole request; one thread is started per call.
				final NetDataDecode decode = new NetDataDecode(NetDataManager.connectServiceByPost(url, params));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null listener still makes the request, but nothing is notified.
						if (l != null)
							l.onConectOver(decode, type, tag);
					}
				});
			}
		}.start();
	}

	public boolean isLoadOk() {
		return "200".equals(resultCode);
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public CommonDataInfo getDataInfo() {
		return dataInfo;
	}

	public List<CommonDataInfo> getList() {
		return list;
	}
}
