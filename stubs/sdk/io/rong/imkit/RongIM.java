// Stand-in for the RongCloud IM kit: entry point (init, connect, listeners, providers, opening a conversation screen).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * getInstance() is null until init(Context) (which the Application calls, so each Robolectric test
 * starts with an empty client). startConversation opens the app's chat screen with
 * ACTION_VIEW and rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=…&amp;title=… (the
 * manifest's chat activity needs that intent filter).
 */
public class RongIM {
	public interface GetUserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, Message message);

		boolean onMessageLongClick(Context context, Message message);

		boolean onConversationLongClick(Context context, UiConversation conversation);

		boolean onConversationItemClick(Context context, UiConversation conversation);
	}

	private static RongIM instance;
	private static GetUserInfoProvider userInfoProvider;
	private static ConversationBehaviorListener behaviorListener;
	private final RongIMClientWrapper client = new RongIMClientWrapper();

	private RongIM() {
	}

	/** Starts a fresh kit, as at process start: the client is reset and the providers and listeners forgotten. */
	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
		RongIMClient.reset();
		userInfoProvider = null;
		behaviorListener = null;
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** The stand-in sends and delivers any MessageContent as it is: there is nothing to register. */
	public static void registerMessageType(Class<? extends MessageContent> type) {
	}

	/** Connects the client (see RongIMClient.connect); init must have been called. */
	public static RongIMClientWrapper connect(String token, RongIMClient.ConnectCallback callback) {
		if (instance == null) {
			throw new IllegalStateException("RongIM.init was not called");
		}
		RongIMClient.connect(token, callback);
		return instance.client;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return behaviorListener;
	}

	/** isCacheUserInfo is not used: the provider is asked every time. */
	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	/** The provider's answer for userId, or a UserInfo named by the id when there is none. */
	public static UserInfo getUserInfo(String userId) {
		UserInfo info = userInfoProvider == null || userId == null ? null : userInfoProvider.getUserInfo(userId);
		if (info != null) {
			return info;
		}
		return new UserInfo(userId, userId == null ? "" : userId, null);
	}

	/** The app has new info for a user: the kit's views that show users (observers of the client's changes) redraw. */
	public void refreshUserInfoCache(UserInfo userInfo) {
		RongIMClient.getChanges().notifyChanged();
	}

	public RongIMClientWrapper getRongClient() {
		return client;
	}

	/** isReceivePush (keep receiving pushes while disconnected) has no effect here. */
	public void disconnect(boolean isReceivePush) {
		RongIMClient.disconnect();
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri.Builder uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId);
		if (title != null) {
			uri.appendQueryParameter("title", title);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
