/*
 * Abstract fragment base that inflates the layout from getLayoutResId in onCreateView, runs
 * initView once the root view is set, and runs initData after the activity is created. By default
 * initData applies the CN font to the whole root view. Navigation, action bar and keyboard helpers
 * forward to the host, which must therefore be a BaseActivity. onDestroyView drops the root view,
 * so findViewById returns null afterwards.
 */
package com.mivozo.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.activity.BaseActivity;
import com.mivozo.common.utils.FontUtils;

public abstract class BaseFragment extends Fragment { 

	private View rootView = null;

	
	public View getRootView() {
		return this.rootView;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		this.rootView = inflater.inflate(this.getLayoutResId(), container, false);
		// A clickable root consumes touches on its empty areas, so they do not pass through to
		// views underneath.
		this.rootView.setClickable(true);
				
		this.initView();
		return this.rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the root view exists; subclasses overriding initData should
		// call super to keep the font.
		this.initData(savedInstanceState);
	}
	
	/**
	 * 初始化View对象方法
	 * rootView被赋予值后被执行
	 */
	public void initView() {}

	/**
	 * 初始化数据
	 * Activity被创建完毕后调用 
	 */
	public void initData(Bundle savedInstanceState) {
		FontUtils.applyFont(rootView, FontUtils.FontType.CN);
	}
	
	/**
	 * FragmentTransaction回退栈变化监听方法
	 */
	public void onBackStackChanged(String fromTagBack) {}

	
	/**
	 * 设定上方ActionBar,如果没有action bar无需覆写
	 */
	public void setActionBar(){
		// getCommonActionBar returns null when the host is not a BaseActivity, so this requires a
		// BaseActivity host.
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.clearActionBar();
		FontUtils.applyFont(actionBar, FontUtils.FontType.CN);
	}
	
	public boolean onBackPressed() {
		return false;
	}
	
	public CommonActionBar getCommonActionBar() {
		CommonActionBar actionBar = null;
		if (getActivity() instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity)getActivity();
			actionBar = baseActivity.getCommonActionBar();
		}
		return actionBar;
	}
	
	/**
	 * 获得Layout的资源ID
	 */
	public abstract int getLayoutResId();

	
	public void addFragment(Fragment fragment) {
		getBaseActivity().addFragment(fragment);
	}

	public void backStackFragment() {
		getBaseActivity().backStackFragment();
	}
	
	public void backStackFragment(String className) {
		getBaseActivity().backStackFragment(className);
	}
	
	public void backStackFragmentTo(String className) {
		getBaseActivity().backStackFragmentTo(className);
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		getBaseActivity().hideSoftInput();
	}
	
	/**
	 * Returns null before onCreateView and after onDestroyView, rather than throwing.
	 */
	public View findViewById(int id){
		if (getRootView() == null)
			return null;
		else
			return this.rootView.findViewById(id);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releasing the reference keeps the fragment from holding a destroyed view hierarchy.
		this.rootView = null;
		
		hideSoftInput();		
	}

	public String[] getStringArray(int resid){
		return getResources().getStringArray(resid);
	}

	public BaseActivity getBaseActivity(){
		// The cast throws ClassCastException for a host that is not a BaseActivity, and yields
		// null while the fragment is detached.
		return ((BaseActivity)getActivity());
	}

	
	public View getLayoutInflater(int resid){
		// Inflated with a null parent, so the layout_ attributes on the inflated root are not
		// applied.
		return LayoutInflater.from(getContext()).inflate(resid, null);
	}


}
