package com.mivozo.common;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.lang.reflect.Method;

public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Calls the getter named after the given key via reflection and returns
	 * its value, or null if there is no such getter or it does not return a String.
	 */
	@SuppressLint("DefaultLocale")
	public Object get(Object key) {
		Object o = null;
		if (key == null) {
			return null;
		}
		// Only the first character is upper-cased, so key "name" looks up a public no-argument
		// getName().
		key = key.toString().substring(0, 1).toUpperCase()
				+ key.toString().substring(1);
		try {
			Method method = this.getClass().getMethod("get" + key);
			// A getter returning a non-String fails this cast; the exception is swallowed, so null
			// comes back.
			o = (String) method.invoke(this);
		} catch (Exception e) {
		}
		return o;
	}

}
