package com.galnelix.dada.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.dada.decode.BottomMenuManager;
import com.galnelix.dada.fragment.SuperFragment;

/**
 * The home shell: five tabs through BottomMenuManager (0 messages, 1 contacts, 2 home, 3 community,
 * 4 me). Tabs are switched by hiding and showing their fragments, never by replacing them.
 */
public class MainActivity extends BaseActivity implements BottomMenuManager.OnMenuItemPressed
{
	private BottomMenuManager bottomMenu;
	private Fragment[] fragments = new Fragment[5];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		bottomMenu = new BottomMenuManager(this, this, 2);
	}

	private Fragment createFragment(int index)
	{
		switch (index)
		{
			default:
				return null;
		}
	}

	@Override
	public void onMenuItemPressed(int index)
	{
		boolean added = fragments[index] != null;
		if (!added)
			fragments[index] = createFragment(index);
		Fragment next = fragments[index];
		if (next == null || next == current)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null)
		{
			transaction.hide(current);
			if (current instanceof SuperFragment)
				((SuperFragment) current).onHide();
		}
		if (added)
		{
			transaction.show(next);
			if (next instanceof SuperFragment)
				((SuperFragment) next).onShow();
		} else
		{
			transaction.add(R.id.main_content, next);
		}
		transaction.commitAllowingStateLoss();
		current = next;
	}
}
