/*
 * Serves a fixed set of fragments to a ViewPager by position through FragmentStatePagerAdapter.
 * The array constructor keeps the given array, which may be null. The list constructor copies the
 * list into a new array, using an empty one for null. Lookups outside the range give null, and a
 * null or empty array counts as 0 pages.
 */
package com.brivezo.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * <h1>
 * 返回与给定{@code position}对应的{@link Fragment}
 * </h1>
 *
 */
public class VpContentFragmentAdapter extends FragmentStatePagerAdapter {

    private final Fragment[] mContentFragments;

    public VpContentFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mContentFragments = fragments;
    }

    public VpContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        if (fragments != null) {
            mContentFragments = fragments.toArray(new Fragment[0]);
        } else {
            mContentFragments = new Fragment[0];
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (mContentFragments != null && mContentFragments.length != 0) {
            int count = mContentFragments.length;
            // For example, with three fragments, positions 0 to 2 return them, while 3 or -1
            // return null.
            if (position >= 0 && position < count) {
                fragment = mContentFragments[position];
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (mContentFragments != null && mContentFragments.length != 0) {
            count = mContentFragments.length;
        }

        return count;
    }
}
