// Stand-in for the RongCloud IM SDK: one stored message of a conversation.
package io.rong.imlib.model;

public class Message {
	public enum MessageDirection { SEND, RECEIVE }

	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageDirection direction;
	private final MessageContent content;
	private final long time;

	/** time is the sent time of a SEND message and the received time of a RECEIVE message (ms). */
	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
				   MessageDirection direction, MessageContent content, long time) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.direction = direction;
		this.content = content;
		this.time = time;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	/** The peer of the conversation (for a received private message, its sender). */
	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageDirection getMessageDirection() {
		return direction;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getReceivedTime() {
		return time;
	}
}
