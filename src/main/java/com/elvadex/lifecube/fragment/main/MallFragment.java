/*
 * Mall tab of the main menu; it shows its title, and newInstance ignores its argument.
 */
package com.elvadex.lifecube.fragment.main;

import com.elvadex.lifecube.R;

public class MallFragment extends TabFragment {

    public static MallFragment newInstance(String param) {
        return new MallFragment();
    }

    @Override
    protected int titleRes() {
        return R.string.la_tab_mall;
    }
}
