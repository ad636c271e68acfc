/*
 * Reads the app's version name from the package manager and returns an empty string when the
 * package is not found.
 */
package com.mivozo.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtils {

	/**
	 * 应用版本名, 取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
