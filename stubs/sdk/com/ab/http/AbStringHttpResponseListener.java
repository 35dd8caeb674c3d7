// Stand-in for andbase's com.ab.http.AbStringHttpResponseListener: callbacks of one request, on the main thread.
package com.ab.http;

public class AbStringHttpResponseListener {
	public void onStart() {
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void onFinish() {
	}
}
