/*
 * Services tab of the main menu; it shows only its title, and newInstance ignores its argument.
 */
package com.elvadex.lifecube.fragment.main;

import com.elvadex.lifecube.R;

public class ServicesFragment extends TabFragment {

    public static ServicesFragment newInstance(String param) {
        return new ServicesFragment();
    }

    @Override
    protected int titleRes() {
        return R.string.la_tab_service;
    }
}
