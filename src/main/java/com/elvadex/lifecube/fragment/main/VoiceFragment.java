/*
 * Voice tab of the main menu; it shows its title, and newInstance ignores its argument.
 */
package com.elvadex.lifecube.fragment.main;

import com.elvadex.lifecube.R;

public class VoiceFragment extends TabFragment {

    public static VoiceFragment newInstance(String param) {
        return new VoiceFragment();
    }

    @Override
    protected int titleRes() {
        return R.string.la_tab_voice;
    }
}
