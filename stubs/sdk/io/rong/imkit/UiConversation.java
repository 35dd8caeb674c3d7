// Stand-in for the RongCloud IM kit: a row of the conversation list, as given to ConversationBehaviorListener.
package io.rong.imkit;

import io.rong.imlib.model.Conversation;

public class UiConversation {
	private final Conversation.ConversationType conversationType;

	/** targetId is not kept: nothing reads it. */
	public UiConversation(Conversation.ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}
}
