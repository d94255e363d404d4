package com.cyvebex.appyi;

import android.app.Activity;

/**
 * Base of the app's tab activity: a framework Activity, so fragments come from getFragmentManager().
 */
public class BaseActivity extends Activity {
}
