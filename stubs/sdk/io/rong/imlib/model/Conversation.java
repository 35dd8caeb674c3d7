// Stand-in for the RongCloud IM SDK: a conversation (its type, peer, unread count and latest message).
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE;

		/** The lower-case name used in conversation URIs, e.g. "private". */
		public String getName() {
			return name().toLowerCase(java.util.Locale.US);
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final int unreadMessageCount;
	private final Message latestMessage;

	public Conversation(ConversationType conversationType, String targetId, int unreadMessageCount, Message latestMessage) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.unreadMessageCount = unreadMessageCount;
		this.latestMessage = latestMessage;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/** The newest message, or null. */
	public Message getLatestMessage() {
		return latestMessage;
	}
}
