package com.talbetor.adapter;

import com.galnelix.dada.decode.ViewPagerAdapter;

/** The other versions' name of ViewPagerAdapter: its list is set before the adapter is given to the pager. */
public class DadaPagerAdapter extends ViewPagerAdapter {
	public DadaPagerAdapter() {
		super(null);
	}
}
