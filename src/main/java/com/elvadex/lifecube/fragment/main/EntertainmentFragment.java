/*
 * Entertainment tab of the main menu; TabFragment shows only its title, and newInstance ignores
 * its argument.
 */
package com.elvadex.lifecube.fragment.main;

import com.elvadex.lifecube.R;

public class EntertainmentFragment extends TabFragment {

    public static EntertainmentFragment newInstance(String param) {
        return new EntertainmentFragment();
    }

    @Override
    protected int titleRes() {
        return R.string.la_tab_entertainment;
    }
}
