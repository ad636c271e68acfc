/*
 * Builds a title bar from a layout holding a back image, a title and a right-hand text button, and
 * lets each screen restyle it. The constructor records the title color and background as they
 * stand after inflation, and clearActionBar puts those back, so one screen's colors do not carry
 * over to the next.
 */
package com.mivozo.common.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 通用标题栏: 左侧返回图片、中间标题、右侧文字按钮
 */
public class CommonActionBar extends RelativeLayout {

	private ImageView mImgBack;
	private TextView mTxtTitle;
	private TextView mTxtSetting;
	private ColorStateList mDefaultTitleColor;
	private Drawable mDefaultBg;

	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.common_action_bar, this);
		mImgBack = (ImageView) findViewById(R.id.common_img_back);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_actionbar_title);
		mTxtSetting = (TextView) findViewById(R.id.common_tv_setting);
		// 记下布局里的默认颜色, clearActionBar时恢复
		mDefaultTitleColor = mTxtTitle.getTextColors();
		// This is whatever background the XML attributes gave, read after super has applied them;
		// it is null if none was set.
		mDefaultBg = getBackground();
	}

	/**
	 * 恢复默认: 显示返回, 隐藏右侧按钮, 默认颜色
	 */
	public void clearActionBar() {
		// Each step undoes one setter: the back image is shown, the right text is emptied and
		// hidden, and the title color and background are restored.
		setBackShow(true);
		mTxtSetting.setText("");
		mTxtSetting.setVisibility(View.GONE);
		mTxtTitle.setTextColor(mDefaultTitleColor);
		setBackground(mDefaultBg);
	}

	public void setTitle(CharSequence title) {
		mTxtTitle.setText(title);
	}

	public void setTitleColor(int color) {
		mTxtTitle.setTextColor(color);
	}

	public void setBgColor(int color) {
		// 新建Drawable: setBackgroundColor会改掉默认背景那个ColorDrawable本身
		setBackground(new ColorDrawable(color));
	}

	public void setBackImage(int resId) {
		mImgBack.setImageResource(resId);
	}

	public ImageView getBackImageView() {
		return mImgBack;
	}

	public void setBackShow(boolean show) {
		mImgBack.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setOnBackListener(View.OnClickListener listener) {
		mImgBack.setOnClickListener(listener);
	}

	/**
	 * 设置并显示右侧文字按钮
	 */
	public void setSettingTxt(String text) {
		// Setting text is what shows the button; only clearActionBar hides it again.
		mTxtSetting.setText(text);
		mTxtSetting.setVisibility(View.VISIBLE);
	}

	public void setOnSettingListener(View.OnClickListener listener) {
		mTxtSetting.setOnClickListener(listener);
	}
}
