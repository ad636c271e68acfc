/*
 * Returns the absolute path of the primary external storage directory.
 */
package com.mivozo.common.utils;

import android.os.Environment;

public class SdCardUtils {

	/**
	 * 外部存储根路径, 结尾不带分隔符
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
