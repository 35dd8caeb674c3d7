// Stand-in for the RongCloud IM SDK: the IM client, kept in memory (connection state, conversations, blacklist, quiet hours).
package io.rong.imlib;

import android.database.DataSetObservable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * All state is static (one client per process); the app reaches it through
 * RongIM.getInstance().getRongClient(). Callbacks run at once when called on the main thread,
 * otherwise they are posted to it.
 * <p>
 * Test entry points: {@link #receive} plays the peer sending a message, {@link #getMessages}
 * reads a conversation (direction SEND = sent by the app), {@link #getBlacklistIds},
 * {@link #getQuietHoursStart}/{@link #getQuietHoursSpanMinutes} read the settings,
 * {@link #simulateStatus} changes the connection status (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT) and
 * {@link #reset} empties everything between tests.
 */
public class RongIMClient {
	public enum ErrorCode { TOKEN_INCORRECT, PARAMETER_ERROR }

	public interface ConnectionStatusListener {
		enum ConnectionStatus { CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }

		void onChanged(ConnectionStatus status);
	}

	public interface OnReceiveMessageListener {
		/** left: how many messages are still queued after this one (always 0 here). */
		boolean onReceived(Message message, int left);
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class AddToBlackCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class RemoveFromBlacklistCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(int messageId);

		public abstract void onError(int messageId, ErrorCode errorCode);
	}

	private static final class Conv {
		final List<Message> messages = new ArrayList<Message>();
		int unread;
	}

	private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private static ConnectionStatusListener statusListener;
	private static OnReceiveMessageListener receiveListener;
	private static String currentUserId;
	private static final Map<String, Conv> conversations = new LinkedHashMap<String, Conv>();
	private static final Set<String> blacklist = new LinkedHashSet<String>();
	private static String quietStart;
	private static int quietSpan;
	private static int nextMessageId = 1;
	private static final DataSetObservable changes = new DataSetObservable();

	private RongIMClient() {
	}

	private static void run(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.name() + "/" + targetId;
	}

	private static Conv conv(Conversation.ConversationType type, String targetId) {
		Conv c = conversations.remove(key(type, targetId));
		if (c == null) {
			c = new Conv();
		}
		conversations.put(key(type, targetId), c); // most recently active last
		return c;
	}

	private static void changed() {
		run(new Runnable() {
			@Override
			public void run() {
				changes.notifyChanged();
			}
		});
	}

	/** Observers told (on the main thread) whenever messages, conversations or unread counts change. */
	public static DataSetObservable getChanges() {
		return changes;
	}

	// ---- connection ----

	/** A non-empty token connects (the user id reported is the token itself); an empty one fails with TOKEN_INCORRECT. */
	public static void connect(final String token, final ConnectCallback callback) {
		if (TextUtils.isEmpty(token)) {
			if (callback != null) {
				run(new Runnable() {
					@Override
					public void run() {
						callback.onError(ErrorCode.TOKEN_INCORRECT);
					}
				});
			}
			return;
		}
		currentUserId = token;
		simulateStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
		if (callback != null) {
			run(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(token);
				}
			});
		}
	}

	public static void disconnect() {
		simulateStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public static ConnectionStatusListener.ConnectionStatus getStatus() {
		return status;
	}

	/** Sets the connection status and tells the connection status listener. */
	public static void simulateStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
		status = newStatus;
		final ConnectionStatusListener listener = statusListener;
		if (listener != null) {
			run(new Runnable() {
				@Override
				public void run() {
					listener.onChanged(newStatus);
				}
			});
		}
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	// ---- messages and conversations ----

	/** Stores the message as sent in the conversation with targetId and reports success. */
	public static Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
									  String pushContent, final SendMessageCallback callback) {
		final Message message;
		synchronized (RongIMClient.class) {
			message = new Message(nextMessageId++, type, targetId, currentUserId, Message.MessageDirection.SEND, content,
					System.currentTimeMillis());
			conv(type, targetId).messages.add(message);
		}
		changed();
		if (callback != null) {
			run(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(message.getMessageId());
				}
			});
		}
		return message;
	}

	/**
	 * Test entry point: the user fromUserId sends content in a private conversation. Unless the
	 * sender is blacklisted, the message is stored, the conversation's unread count goes up by one
	 * and the OnReceiveMessageListener gets it. Returns the message, or null when it was dropped.
	 */
	public static Message receive(String fromUserId, MessageContent content) {
		if (blacklist.contains(fromUserId)) {
			return null;
		}
		final Message message;
		synchronized (RongIMClient.class) {
			message = new Message(nextMessageId++, Conversation.ConversationType.PRIVATE, fromUserId, fromUserId,
					Message.MessageDirection.RECEIVE, content, System.currentTimeMillis());
			Conv c = conv(Conversation.ConversationType.PRIVATE, fromUserId);
			c.messages.add(message);
			c.unread++;
		}
		changed();
		final OnReceiveMessageListener listener = receiveListener;
		if (listener != null) {
			run(new Runnable() {
				@Override
				public void run() {
					listener.onReceived(message, 0);
				}
			});
		}
		return message;
	}

	/** The messages of a conversation, oldest first (empty when there is none). */
	public static synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		Conv c = conversations.get(key(type, targetId));
		return c == null ? new ArrayList<Message>() : new ArrayList<Message>(c.messages);
	}

	/** The conversations, most recently active first. */
	public static synchronized List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<Conversation>();
		for (Map.Entry<String, Conv> e : conversations.entrySet()) {
			String[] parts = e.getKey().split("/", 2);
			Conv c = e.getValue();
			list.add(new Conversation(Conversation.ConversationType.valueOf(parts[0]), parts[1], c.unread,
					c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1)));
		}
		Collections.reverse(list);
		return list;
	}

	/** Removes the conversation with its messages; false when there was none. */
	public static boolean removeConversation(Conversation.ConversationType type, String targetId) {
		boolean removed;
		synchronized (RongIMClient.class) {
			removed = conversations.remove(key(type, targetId)) != null;
		}
		if (removed) {
			changed();
		}
		return removed;
	}

	public static synchronized int getTotalUnreadCount() {
		int total = 0;
		for (Conv c : conversations.values()) {
			total += c.unread;
		}
		return total;
	}

	public static synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
		Conv c = conversations.get(key(type, targetId));
		return c == null ? 0 : c.unread;
	}

	/** Marks the conversation read; true when it had unread messages. */
	public static boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		boolean had;
		synchronized (RongIMClient.class) {
			Conv c = conversations.get(key(type, targetId));
			had = c != null && c.unread > 0;
			if (had) {
				c.unread = 0;
			}
		}
		if (had) {
			changed();
		}
		return had;
	}

	// ---- blacklist ----

	public static void addToBlacklist(String userId, final AddToBlackCallback callback) {
		synchronized (RongIMClient.class) {
			blacklist.add(userId);
		}
		if (callback != null) {
			run(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	public static void removeFromBlacklist(String userId, final RemoveFromBlacklistCallback callback) {
		synchronized (RongIMClient.class) {
			blacklist.remove(userId);
		}
		if (callback != null) {
			run(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	public static synchronized Set<String> getBlacklistIds() {
		return new LinkedHashSet<String>(blacklist);
	}

	// ---- notification quiet hours ----

	/** startTime "HH:mm:ss", spanMinutes 1..1439; anything else fails with PARAMETER_ERROR. */
	public static void setConversationNotificationQuietHours(final String startTime, final int spanMinutes,
															 final OperationCallback callback) {
		final boolean ok = startTime != null && startTime.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")
				&& spanMinutes > 0 && spanMinutes < 1440;
		if (ok) {
			synchronized (RongIMClient.class) {
				quietStart = startTime;
				quietSpan = spanMinutes;
			}
		}
		if (callback != null) {
			run(new Runnable() {
				@Override
				public void run() {
					if (ok) {
						callback.onSuccess();
					} else {
						callback.onError(ErrorCode.PARAMETER_ERROR);
					}
				}
			});
		}
	}

	public static void removeConversationNotificationQuietHours(final OperationCallback callback) {
		synchronized (RongIMClient.class) {
			quietStart = null;
			quietSpan = 0;
		}
		if (callback != null) {
			run(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	/** The quiet hours' start "HH:mm:ss", or null when none are set. */
	public static synchronized String getQuietHoursStart() {
		return quietStart;
	}

	/** The quiet hours' length in minutes (0 when none are set). */
	public static synchronized int getQuietHoursSpanMinutes() {
		return quietSpan;
	}

	/** Back to a fresh client: disconnected, no listeners or observers, conversations, blacklist or quiet hours. */
	public static synchronized void reset() {
		status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
		statusListener = null;
		receiveListener = null;
		currentUserId = null;
		conversations.clear();
		blacklist.clear();
		quietStart = null;
		quietSpan = 0;
		nextMessageId = 1;
		changes.unregisterAll();
	}
}
