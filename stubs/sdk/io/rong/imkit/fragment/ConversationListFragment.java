// Stand-in for the RongCloud IM kit's conversation list: a plain list of the stored conversations.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.UiConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * One row per conversation: "name (unread): latest message". A tap asks the
 * ConversationBehaviorListener first and, unless it returns true, opens the conversation.
 */
public class ConversationListFragment extends Fragment {
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private ArrayAdapter<String> adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = conversations.get(position);
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if ((l == null || !l.onConversationItemClick(getActivity(), ui(c))) && RongIM.getInstance() != null) {
					RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
							RongIM.getUserInfo(c.getTargetId()).getName());
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				return l != null && l.onConversationLongClick(getActivity(), ui(conversations.get(position)));
			}
		});
		RongIMClient.getChanges().registerObserver(observer);
		refresh();
		return list;
	}

	private static UiConversation ui(Conversation c) {
		return new UiConversation(c.getConversationType(), c.getTargetId());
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
		conversations.clear();
		conversations.addAll(RongIMClient.getConversationList());
		adapter.clear();
		for (Conversation c : conversations) {
			String latest = c.getLatestMessage() == null ? "" : String.valueOf(c.getLatestMessage().getContent());
			String unread = c.getUnreadMessageCount() > 0 ? " (" + c.getUnreadMessageCount() + ")" : "";
			// Each row here is a single line of plain text with no portrait, time or badge view,
			// unlike the RongCloud kit's conversation list, which draws those.
			adapter.add(RongIM.getUserInfo(c.getTargetId()).getName() + unread + ": " + latest);
		}
		adapter.notifyDataSetChanged();
	}
}
