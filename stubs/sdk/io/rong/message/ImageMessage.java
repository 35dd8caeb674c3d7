// Stand-in for the RongCloud IM SDK: an image message (the app only tests for this type).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	@Override
	public byte[] encode() {
		return new byte[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public String toString() {
		return "[图片]";
	}
}
