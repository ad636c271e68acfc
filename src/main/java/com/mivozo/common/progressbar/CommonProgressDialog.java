/*
 * Modal loading dialog that spins an image endlessly beside optional tip text. The constructor
 * inflates the layout before initView looks up its views and builds the animator. show starts the
 * rotation once the window appears, and onStop or a failing dismiss cancels it.
 */
package com.mivozo.common.progressbar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import android.animation.ObjectAnimator;
import com.mivozo.zhny.R;

public class CommonProgressDialog extends Dialog {
	private TextView lock_tips;
	private ImageView pbar;
	private ObjectAnimator anim;

	public CommonProgressDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.common_lock);
		setCanceledOnTouchOutside(false);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView(){
		lock_tips = (TextView) findViewById(R.id.lock_tips);
		pbar = (ImageView) findViewById(R.id.progressbar);
		// Ending at 359 rather than 360 keeps the loop's last frame from matching its first frame.
		anim = ObjectAnimator.ofFloat(pbar, "rotation", 0 ,359f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setDuration(1000);
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title hides the tip view entirely rather than showing a blank line.
		if(TextUtils.isEmpty(title)) lock_tips.setVisibility(View.GONE);
		else{
			lock_tips.setVisibility(View.VISIBLE);
			lock_tips.setText(title);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void show() {
		// If super.show() throws, the exception is swallowed and anim.start() is skipped, so the
		// rotation starts only after a successful show.
		try {
			super.show();
			anim.start();
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			// The window is gone, so onStop will not come; a throw here is on the UI thread
			anim.cancel();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStop() {
		super.onStop();
		// dismiss() may be called from another thread; the animation runs and stops on this one
		anim.cancel();
	}
}
