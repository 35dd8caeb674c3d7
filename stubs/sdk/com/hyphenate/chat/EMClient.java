// Stand-in for the Hyphenate (Easemob) IM SDK: the client. Chat is the host's service here; group calls do nothing.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMGroupManager groups = new EMGroupManager();

	public static EMClient getInstance() {
		return instance;
	}

	public EMGroupManager groupManager() {
		return groups;
	}

	public static class EMGroupManager {
		public void changeGroupName(String groupId, String name) throws HyphenateException {
		}
	}
}
