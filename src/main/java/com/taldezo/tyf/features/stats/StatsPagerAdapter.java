/*
 * Serves pager pages and tab titles by position from a fixed array of title-to-fragment pairs.
 */
package com.taldezo.tyf.features.stats;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.Pair;

public final class StatsPagerAdapter extends FragmentPagerAdapter {
	private final Pair<String, Fragment>[] tabs;
	
	@Override
	public int getCount() {
		return this.tabs.length;
	}
	
	@Override
	public Fragment getItem(int position) {
		return this.tabs[position].getSecond();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return this.tabs[position].getFirst();
	}
	
	public StatsPagerAdapter(FragmentManager fragmentManager, Pair<String, ? extends Fragment>... tabs) {
		super(fragmentManager);
		// Stores the caller's array without copying it. Its length fixes the page count.
		this.tabs = (Pair<String, Fragment>[])tabs;
	}
	
	
}
