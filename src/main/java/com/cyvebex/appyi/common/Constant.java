package com.cyvebex.appyi.common;

import android.content.Context;

public class Constant {

	/**
	 * dp to pixels, rounded: 35dp is 70 px at density 2.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
