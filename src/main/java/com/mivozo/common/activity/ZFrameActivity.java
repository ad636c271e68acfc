/*
 * Creates the fragment whose class name arrives in the Intent extra CLASS_NAME and passes all
 * extras, that key included, as its arguments.
 */
package com.mivozo.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 通用Fragment容器: 根Fragment由Intent的CLASS_NAME给出, Intent的extras作为其参数
 */
public class ZFrameActivity extends BaseActivity {

	public static final String CLASS_NAME = "class_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a recreated activity gets its fragments back with the saved state
		if (savedInstanceState != null) {
			return;
		}
		Fragment fragment;
		try {
			// A missing or wrong class name, or a class without an accessible no-arg constructor,
			// fails here and is rethrown unchecked.
			fragment = (Fragment) Class.forName(getIntent().getStringExtra(CLASS_NAME)).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.setArguments(getIntent().getExtras());
		addFragment(fragment);
	}
}
