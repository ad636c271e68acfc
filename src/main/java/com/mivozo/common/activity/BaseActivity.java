/*
 * Hosts fragments stacked in one container under a shared CommonActionBar. addFragment adds the
 * first fragment as a root outside the back stack and pushes every later one under its class name,
 * which the className variants of backStackFragment match. Every pop goes through popBackStack,
 * which closes the activity when only the root is left and otherwise tells the new top fragment
 * which entry was left and lets it restyle the bar.
 */
package com.mivozo.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.zhny.R;

/**
 * 标题栏+Fragment容器的Activity.
 * Fragment叠加显示(add, 不replace), 第一个为根, 其余进回退栈;
 * 显示后调用其setActionBar, 回退后调用新栈顶的onBackStackChanged和setActionBar.
 */
public class BaseActivity extends FragmentActivity {

	private CommonActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_base);
		mActionBar = (CommonActionBar) findViewById(R.id.action_bar);
		// 标题栏的返回图片与返回键相同
		mActionBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onCreate里加入的根Fragment此时才执行完initData
		BaseFragment top = getTopFragment();
		if (top != null) {
			top.setActionBar();
		}
	}

	public CommonActionBar getCommonActionBar() {
		return mActionBar;
	}

	public void addFragment(Fragment fragment) {
		// The class name serves as both tag and back-stack entry name, so the className pops below
		// find entries by it.
		String tag = fragment.getClass().getName();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction().add(R.id.common_fl_content, fragment, tag);
		if (getTopFragment() != null) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
		// Runs the commit now, so getView below and any later getTopFragment already see the new
		// fragment.
		manager.executePendingTransactions();
		// Activity已创建时Fragment立即走完initData; 否则由onPostCreate设置标题栏
		if (fragment.getView() != null) {
			((BaseFragment) fragment).setActionBar();
		}
	}

	public void backStackFragment() {
		popBackStack(null, 0);
	}

	/**
	 * 回退到className之前(className也出栈)
	 */
	public void backStackFragment(String className) {
		popBackStack(className, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * 回退到className(className留在栈顶)
	 */
	public void backStackFragmentTo(String className) {
		popBackStack(className, 0);
	}

	private void popBackStack(String name, int flags) {
		FragmentManager manager = getSupportFragmentManager();
		int count = manager.getBackStackEntryCount();
		// 只剩根Fragment时关闭页面
		if (count == 0) {
			finish();
			return;
		}
		String fromTag = manager.getBackStackEntryAt(count - 1).getName();
		// The pop is immediate, so getTopFragment right after returns the fragment now showing.
		// Example: with root A and entries B then C, backStackFragment(B's name) pops C and B and
		// leaves A, which gets C's class name as fromTag; backStackFragmentTo(B's name) pops only
		// C.
		manager.popBackStackImmediate(name, flags);
		BaseFragment top = getTopFragment();
		top.onBackStackChanged(fromTag);
		top.setActionBar();
	}

	private BaseFragment getTopFragment() {
		return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.common_fl_content);
	}

	@Override
	public void onBackPressed() {
		BaseFragment top = getTopFragment();
		// A fragment that returns true keeps the back event; otherwise one entry is popped or, at
		// the root, the activity finishes.
		if (top != null && top.onBackPressed()) {
			return;
		}
		backStackFragment();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 设置页面背景
	 */
	public void setBackgroundResource(int resId) {
		findViewById(R.id.common_base_root).setBackgroundResource(resId);
	}
}
