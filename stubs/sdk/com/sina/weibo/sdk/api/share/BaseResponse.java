// Stand-in for the Sina Weibo SDK: the answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String transaction;
}
