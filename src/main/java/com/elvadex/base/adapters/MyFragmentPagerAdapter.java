package com.elvadex.base.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter of fragments; subclasses supply getItem and getCount (and page titles).
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        // FragmentPagerAdapter keeps every visited page's fragment in the manager, so it suits a
        // small, fixed set of pages.
        super(fm);
    }
}
