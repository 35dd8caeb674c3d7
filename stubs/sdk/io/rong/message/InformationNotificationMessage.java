// Stand-in for the RongCloud IM SDK: a grey notice shown in a conversation (the app only passes it on).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
	@Override
	public byte[] encode() {
		return new byte[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
