// Stand-in for the RongCloud IM kit: the kit's handle on the IM client (every call goes to io.rong.imlib.RongIMClient).
package io.rong.imkit;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Every method here reaches the in-memory RongIMClient of this stub, so nothing goes over a
 * network. A sent message is stored at once as sent, and callbacks run at once or are posted to
 * the main thread. The RongCloud SDK's client works through RongCloud's servers instead.
 */
public class RongIMClientWrapper {
	RongIMClientWrapper() {
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.setConnectionStatusListener(listener);
	}

	public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return RongIMClient.getStatus();
	}

	public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
							   String pushContent, RongIMClient.SendMessageCallback callback) {
		return RongIMClient.sendMessage(type, targetId, content, pushContent, callback);
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		return RongIMClient.removeConversation(type, targetId);
	}

	public List<Conversation> getConversationList() {
		return RongIMClient.getConversationList();
	}

	public int getTotalUnreadCount() {
		return RongIMClient.getTotalUnreadCount();
	}

	public int getUnreadCount(Conversation.ConversationType type, String targetId) {
		return RongIMClient.getUnreadCount(type, targetId);
	}

	public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		return RongIMClient.clearMessagesUnreadStatus(type, targetId);
	}

	public void addToBlacklist(String userId, RongIMClient.AddToBlackCallback callback) {
		RongIMClient.addToBlacklist(userId, callback);
	}

	public void removeFromBlacklist(String userId, RongIMClient.RemoveFromBlacklistCallback callback) {
		RongIMClient.removeFromBlacklist(userId, callback);
	}

	public void setConversationNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
		RongIMClient.setConversationNotificationQuietHours(startTime, spanMinutes, callback);
	}

	public void removeConversationNotificationQuietHours(RongIMClient.OperationCallback callback) {
		RongIMClient.removeConversationNotificationQuietHours(callback);
	}
}
