/*
 * Supplies a fixed set of fragments and titles to a view pager, taking the page count from the
 * titles array. Null slots in the fragment array are filled lazily with a plain Fragment and kept
 * there, so the same instance is returned on later calls.
 */
package com.zennotro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPageAdapter extends FragmentPagerAdapter {
	private String[] _titles;
	private Fragment[] _fragments;
	public MyFragmentPageAdapter(FragmentManager fm, Fragment[] fragments,String[] titles) {
		super(fm);
		_titles=titles;
		_fragments=fragments;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return  _titles[position];
	}
	@Override
	public int getCount() {
		return _titles.length;

	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions at or beyond the titles length return null; the fragments array must be at
		// least as long as titles.
		if (position < _titles.length) {
			if(_fragments[position]==null)
				_fragments[position]=new Fragment();
			fragment = _fragments[position];
		}
		return fragment;
	}
	

}
