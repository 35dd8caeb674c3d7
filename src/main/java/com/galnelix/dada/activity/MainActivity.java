package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.data.MainNoticationMesage;
import com.galnelix.dada.decode.BottomMenuManager;
import com.galnelix.dada.decode.ChatUserDataManager;
import com.galnelix.dada.fragment.CommunityFragment;
import com.galnelix.dada.fragment.ContactFragment;
import com.galnelix.dada.fragment.HomeFragment;
import com.galnelix.dada.fragment.PersonFragment;
import com.galnelix.dada.fragment.SuperFragment;
import com.galnelix.service.RongConnectService;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * The home shell: five tabs through BottomMenuManager (0 messages, 1 contacts, 2 home, 3 community,
 * 4 me). Tabs are switched by hiding and showing their fragments, never by replacing them. The
 * message tab's badge shows the IM client's unread count.
 */
public class MainActivity extends BaseActivity implements BottomMenuManager.OnMenuItemPressed {
	private BottomMenuManager bottomMenu;
	private Fragment[] fragments = new Fragment[5];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		bottomMenu = new BottomMenuManager(this, this, 2);
		EventBus.getDefault().register(this);
		if (userDataManager.isLogin())
			startService(new Intent(this, RongConnectService.class));
	}

	/** Back on the shell, e.g. from a chat just read: the badge shows the unread count again. */
	@Override
	protected void onResume() {
		super.onResume();
		onEventMainThread(new MainNoticationMesage(0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(MainNoticationMesage message) {
		bottomMenu.setNewMessage(0, String.valueOf(RongIM.getInstance().getRongClient().getTotalUnreadCount()));
	}

	private Fragment createFragment(int index) {
		switch (index) {
			case 0:
				return new ConversationListFragment();
			case 1:
				return new ContactFragment();
			case 2:
				return new HomeFragment();
			case 3:
				return new CommunityFragment();
			case 4:
				return new PersonFragment();
			default:
				return null;
		}
	}

	@Override
	public void onMenuItemPressed(int index) {
		// the message tab loads the names and avatars of the users it has conversations with
		if (index == 0) {
			ArrayList<String> userIds = new ArrayList<String>();
			for (Conversation conversation : RongIM.getInstance().getRongClient().getConversationList())
				userIds.add(conversation.getTargetId());
			ChatUserDataManager.getInstance().inidData(userIds);
		}
		boolean added = fragments[index] != null;
		if (!added)
			fragments[index] = createFragment(index);
		Fragment next = fragments[index];
		if (next == null || next == current)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
			if (current instanceof SuperFragment)
				((SuperFragment) current).onHide();
		}
		if (added) {
			transaction.show(next);
			if (next instanceof SuperFragment)
				((SuperFragment) next).onShow();
		} else {
			transaction.add(R.id.main_content, next);
			// the fragment's first show: it loads by itself, and reloads on every later show
			if (next instanceof SuperFragment)
				((SuperFragment) next).onShow();
		}
		transaction.commitAllowingStateLoss();
		current = next;
	}
}
