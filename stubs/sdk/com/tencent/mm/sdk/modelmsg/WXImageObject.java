// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): a local picture.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
