/*
 * Feeds a ViewPager from the caller's list of fragments: page n returns the nth fragment and the
 * page count is the list size.
 */
package com.brinevan.logistics.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的页卡适配器
 */
public class SupportFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments;

	public SupportFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
