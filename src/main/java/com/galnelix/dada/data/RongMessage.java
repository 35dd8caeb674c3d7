package com.galnelix.dada.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The app's own IM message: a JSON text such as {"message_type":"follwed"}, sent as its UTF-8
 * bytes. It must be registered with RongIM.registerMessageType before it is sent or received.
 */
@MessageTag("app:custom")
public class RongMessage extends MessageContent {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private String content;

	public RongMessage(String content) {
		this.content = content;
	}

	public RongMessage(byte[] data) {
		this.content = new String(data, UTF_8);
	}

	private RongMessage(Parcel in) {
		this.content = in.readString();
	}

	public static final Parcelable.Creator<RongMessage> CREATOR = new Parcelable.Creator<RongMessage>() {
		@Override
		public RongMessage createFromParcel(Parcel source) {
			return new RongMessage(source);
		}

		@Override
		public RongMessage[] newArray(int size) {
			return new RongMessage[size];
		}
	};

	@Override
	public byte[] encode() {
		return content.getBytes(UTF_8);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
	}
}
