package com.valsato.convenientlift.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享. Sends a web page link or a local image to WeChat, to a chat (toTimeline false) or to
 * the moments (toTimeline true). The app takes no answer back from WeChat.
 */
public class WeichatShareManager {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** Longest side of the thumbnail in pixels; WeChat refuses thumbnails over 32 KB. */
	private static final int THUMB_SIZE = 150;

	private IWXAPI api;

	public WeichatShareManager(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public void shareWebPage(String url, String title, String description, boolean toTimeline) {
		shareWebPage(url, title, description, null, toTimeline, null);
	}

	/**
	 * thumb, when not null, is the picture shown with the link; imagePath is the address it was
	 * loaded from and is not sent.
	 */
	public void shareWebPage(String url, String title, String description, String imagePath,
							 boolean toTimeline, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.thumbData = toThumbData(thumb);
		}
		send("webpage", msg, toTimeline);
	}

	/**
	 * Shares the image file at imagePath, with a small copy of it as the thumbnail.
	 */
	public void shareImagePath(String imagePath, boolean toTimeline) {
		WXImageObject image = new WXImageObject();
		image.imagePath = imagePath;
		WXMediaMessage msg = new WXMediaMessage(image);
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap != null) {
			msg.thumbData = toThumbData(bitmap);
			bitmap.recycle();
		}
		send("img", msg, toTimeline);
	}

	private void send(String type, WXMediaMessage msg, boolean toTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A unique transaction lets the answer be matched to this request.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * The bitmap scaled to THUMB_SIZE on its longest side, as JPEG bytes.
	 */
	private static byte[] toThumbData(Bitmap bitmap) {
		float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (thumb != bitmap) {
			thumb.recycle();
		}
		return out.toByteArray();
	}
}
