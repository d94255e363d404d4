package com.cyvebex.appyi.fragment;

import android.app.Fragment;

/**
 * Base of the app's fragments: framework fragments, as MainActivity hosts them through getFragmentManager().
 */
public class BaseFragment extends Fragment {
}
