/*
 * Declares a static pop-up helper taking a context, a title and content text.
 */
package com.dh.util;

import android.content.Context;

public class PopwindowUtil {

	public static void showPopWindow(Context context, String title,
			String content) {
	}
}
