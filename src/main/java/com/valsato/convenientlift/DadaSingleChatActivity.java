package com.valsato.convenientlift;

import android.app.Activity;
import android.os.Bundle;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** The chat with one user (extras userId, nick_name): hands on to the main version's chat with him. */
public class DadaSingleChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (RongIM.getInstance() != null)
			RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
					getIntent().getStringExtra("userId"), getIntent().getStringExtra("nick_name"));
		finish();
	}
}
