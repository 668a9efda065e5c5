package com.elvadex.base;

import android.support.v4.app.Fragment;

/**
 * Common parent of the app's fragments (a support Fragment, so pages can use the child fragment
 * manager and the support pager adapters).
 */
public class BaseFragment extends Fragment {
}
