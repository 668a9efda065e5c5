package com.elvadex.lifecube.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvadex.base.BaseFragment;

/**
 * A main-menu tab with no content of its own in this app: it shows the tab's title.
 */
public abstract class TabFragment extends BaseFragment {

    /** The tab's title. */
    protected abstract int titleRes();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is one centred TextView, built in code without a layout and not attached
        // to the container.
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        // setTextSize takes sp, so the title scales with the user's font size.
        title.setTextSize(20);
        title.setText(titleRes());
        return title;
    }
}
