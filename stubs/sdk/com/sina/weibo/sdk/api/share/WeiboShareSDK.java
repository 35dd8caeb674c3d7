// Stand-in for the Sina Weibo SDK. No Weibo client is on the device: every share is answered at once, on the
// main thread, as cancelled by the user; the answer goes to the activity when it is a Response handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	private static final String ERR_CODE = "_weibo_resp_errcode";
	private static final String TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
				response.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
				if (!(activity instanceof IWeiboHandler.Response)) {
					return false;
				}
				final Intent answer = new Intent().putExtra(ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL)
						.putExtra(TRANSACTION, request.transaction);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
					}
				});
				return true;
			}
		};
	}
}
