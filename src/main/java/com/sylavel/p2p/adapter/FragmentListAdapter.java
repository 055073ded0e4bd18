/*
 * Pages through a fixed list of fragments: each position returns the fragment at that index, and
 * the page count is the list size. The constructor keeps the given list, which must not be null
 * because getCount reads its size directly.
 */
package com.sylavel.p2p.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List<android.support.v4.app.Fragment> fragments;

	public FragmentListAdapter(android.support.v4.app.FragmentManager fm, List<android.support.v4.app.Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public android.support.v4.app.Fragment getItem(int id) {
		return fragments.get(id);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
