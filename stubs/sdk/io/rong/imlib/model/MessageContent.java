// Stand-in for the RongCloud IM SDK: base of every message body (text, image, the app's own types).
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
	/** The body as bytes (what would go over the wire). */
	public abstract byte[] encode();

	@Override
	public int describeContents() {
		return 0;
	}
}
