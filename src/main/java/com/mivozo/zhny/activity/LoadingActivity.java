/*
 * Shows a splash layout for two seconds, then opens ZFrameActivity to show the login fragment and
 * closes itself. Back presses are ignored while the splash is up.
 */
package com.mivozo.zhny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.zhny.R;
import com.mivozo.zhny.fragment.LoginFragment;

public class LoadingActivity extends FragmentActivity {
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		//启动页显示2秒后跳转到登录页
		mTimer = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				// LoginFragment's class name goes in the extra under ZFrameActivity.CLASS_NAME.
				Intent intent = new Intent(LoadingActivity.this, ZFrameActivity.class);
				intent.putExtra(ZFrameActivity.CLASS_NAME, LoginFragment.class.getName());
				startActivity(intent);
				// Finishing removes the splash from the back stack.
				LoadingActivity.this.finish();
			}
		};
		mTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a splash closed early, as when turned, opens no login page: its new self does
		mTimer.cancel();
	}

	/**
	 * The empty body swallows back presses, so the splash can only be left when the timer
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
	}
}
