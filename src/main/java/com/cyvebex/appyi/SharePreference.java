package com.cyvebex.appyi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in state, kept in SharedPreferences. getState() is true while the user still has to
 * sign in; setState() marks the user signed in.
 */
public class SharePreference {

	private SharedPreferences preferences;

	public SharePreference(Context context) {
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public boolean getState() {
		return preferences.getBoolean("needLogin", true);
	}

	public void setState() {
		preferences.edit().putBoolean("needLogin", false).commit();
	}
}
