// Stand-in for the RongCloud IM kit's chat view: the stored messages of one conversation and a text input.
package io.rong.imkit.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The conversation comes from the activity's data URI (…/conversation/&lt;type&gt;?targetId=…).
 * Rows show "sender: message"; tapping the sender is a portrait click, tapping or long-pressing the
 * message goes to the ConversationBehaviorListener. While shown, the conversation is kept read.
 * "发送" sends the typed text as a TextMessage.
 */
public class ConversationFragment extends Fragment {
	private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
	private String targetId;
	private final List<Message> messages = new ArrayList<Message>();
	private BaseAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
		if (uri != null) {
			targetId = uri.getQueryParameter("targetId");
			try {
				type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
			} catch (RuntimeException ignored) { // keep PRIVATE
			}
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return messages.get(position).getMessageId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return row(context, messages.get(position));
			}
		};
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout input = new LinearLayout(context);
		final EditText text = new EditText(context);
		Button send = new Button(context);
		// Only typed text can be sent from this stub's input row, whereas the RongCloud kit's chat
		// input also offers voice, emoji and extension plugins.
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = text.getText().toString();
				if (!TextUtils.isEmpty(s) && targetId != null && RongIM.getInstance() != null) {
					RongIM.getInstance().getRongClient().sendMessage(type, targetId, new TextMessage(s), null, null);
					text.setText("");
				}
			}
		});
		input.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		input.addView(send);
		root.addView(input);
		RongIMClient.getChanges().registerObserver(observer);
		refresh();
		return root;
	}

	private View row(final Context context, final Message m) {
		LinearLayout row = new LinearLayout(context);
		TextView sender = new TextView(context);
		boolean mine = m.getMessageDirection() == Message.MessageDirection.SEND;
		sender.setText((mine ? "我" : RongIM.getUserInfo(m.getSenderUserId()).getName()) + ": ");
		sender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if (l != null) {
					l.onUserPortraitClick(context, m.getConversationType(), RongIM.getUserInfo(m.getSenderUserId()));
				}
			}
		});
		TextView body = new TextView(context);
		body.setText(String.valueOf(m.getContent()));
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if (l != null) {
					l.onMessageClick(context, m);
				}
			}
		});
		body.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				return l != null && l.onMessageLongClick(context, m);
			}
		});
		row.addView(sender);
		row.addView(body);
		return row;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RongIMClient.getChanges().unregisterObserver(observer);
	}

	private void refresh() {
		if (targetId == null) {
			return;
		}
		if (isResumed()) {
			RongIMClient.clearMessagesUnreadStatus(type, targetId);
		}
		messages.clear();
		messages.addAll(RongIMClient.getMessages(type, targetId));
		adapter.notifyDataSetChanged();
	}
}
