/*
 * Shows a dialog in its own style with a title, a center frame for any caller's view, and a bottom
 * bar whose confirm button click is handled by the caller.
 */
package com.mivozo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 通用对话框: 标题、中间自定义View、底部确定按钮
 */
public class CommonDialog extends Dialog {

	private TextView mTxtTitle;
	private FrameLayout mFlCenter;
	private View mLLBottom;
	private Button mBtnSure;

	public CommonDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.common_dialog);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_dialog_title);
		mFlCenter = (FrameLayout) findViewById(R.id.common_fl_center);
		mLLBottom = findViewById(R.id.common_ll_bottom);
		mBtnSure = (Button) findViewById(R.id.common_btn_sure);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTxtTitle.setText(title);
	}

	public void setCenterView(View view) {
		// Adds rather than replaces, and the view must not already have a parent, so take it out
		// of any earlier dialog first.
		mFlCenter.addView(view);
	}

	/**
	 * 移除中间View, 以便同一View再放入别的对话框
	 */
	public void removeCenterView() {
		mFlCenter.removeAllViews();
	}

	public void setOnSureListener(View.OnClickListener listener) {
		mBtnSure.setOnClickListener(listener);
	}

	public void hideTitle() {
		mTxtTitle.setVisibility(View.GONE);
	}

	public void hideBottom() {
		mLLBottom.setVisibility(View.GONE);
	}
}
