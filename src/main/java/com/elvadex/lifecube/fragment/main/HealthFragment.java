/*
 * Health tab of the main menu; it shows only its title, and newInstance ignores its argument.
 */
package com.elvadex.lifecube.fragment.main;

import com.elvadex.lifecube.R;

public class HealthFragment extends TabFragment {

    public static HealthFragment newInstance(String param) {
        return new HealthFragment();
    }

    @Override
    protected int titleRes() {
        return R.string.la_tab_health;
    }
}
