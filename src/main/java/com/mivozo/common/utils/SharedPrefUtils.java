/*
 * Wraps one private preferences file named at construction, reading with caller-given defaults and
 * writing one key per edit.
 */
package com.mivozo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写, 每个实例对应一个文件
 */
public class SharedPrefUtils {

	private SharedPreferences mPrefs;

	public SharedPrefUtils(Context context, String fileName) {
		mPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void put(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is not used.
		mPrefs.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}
}
