/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.mivozo.common.utils;

import android.content.Context;

public class DPUtils {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
