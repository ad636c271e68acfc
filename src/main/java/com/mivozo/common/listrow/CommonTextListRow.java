/*
 * Base row that inflates common_text_list_row into itself and keeps references to its left title,
 * right value, top hint, two dividers and root. The two-argument constructor reads the
 * CommonTextListRow attributes from XML and applies them through the same public setters code can
 * call later. Subclasses put their own view into the right-hand container, common_ll_right,
 * through setRightView, which always clears what was there before.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 文字居左+右侧文本数据
 *
 */
public class CommonTextListRow extends LinearLayout {

	protected TextView mTxtTop;
	protected TextView mTxtTitle;
	protected TextView mTxtValue;
	protected ImageView mBottomDivider;
	protected ImageView mTopDivider;
	protected LinearLayout mLLRoot;

	public CommonTextListRow(Context context) {
		// No attributes are read here, so title, hints and dividers keep what the layout file
		// sets.
		super(context, null);
		this.initView(context);
	}

	public CommonTextListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The views must be found before the attributes are applied, since every setter below
		// writes to them.
		this.initView(context);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTextListRow);
		CharSequence topHintText = mTypedArray.getText(R.styleable.CommonTextListRow_clr5TopHint);
		CharSequence hintText = mTypedArray.getText(R.styleable.CommonTextListRow_clr6Hint);
		CharSequence titleText = mTypedArray.getText(R.styleable.CommonTextListRow_clr2Title);
		// A missing divider attribute means false, so that divider is hidden.
		Boolean topDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr0TopDivider, false);
		Boolean bottomDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr1BottomDivider, false);
		setTopHintText(topHintText);
		setRightText(hintText);
		setLeftText(titleText);
		setTopDivider(topDivider);
		setBottomDivider(bottomDivider);
		// The TypedArray is recycled only after every value has been read from it.
		mTypedArray.recycle();
	}

	public void setLeftImage(int resId) {
		mTxtTitle.setBackgroundResource(resId);
	}
	public void setLeftText(CharSequence text) {
		// Null and empty text both give an empty title.
		if (!TextUtils.isEmpty(text)) {
			mTxtTitle.setText(text);
		} else {
			mTxtTitle.setText("");
		}
	}

	public void setLeftTextColor(int color) {
		mTxtTitle.setTextColor(color);
	}

	public void setRightText(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mTxtValue.setText(text);
		} else {
			mTxtValue.setText("");
		}
	}

	public void setRightTxtColor(int color) {
		mTxtValue.setTextColor(color);
	}

	public void setTopHintText(CharSequence text) {
		// The top text shows its value as a hint; when empty it is GONE, so it takes no space.
		if (!TextUtils.isEmpty(text)) {
			mTxtTop.setVisibility(View.VISIBLE);
			mTxtTop.setHint(text);
		} else {
			mTxtTop.setVisibility(View.GONE);
			mTxtTop.setHint("");
		}
	}

	public String getRightText(){
		return mTxtValue.getText().toString();
	}
	public String getRightHintText(){
		return mTxtValue.getHint().toString();
	}
	public TextView getRightView() {
		return  mTxtValue  ;
	}

	private void initView(Context context) {
		// Passing this as root adds the layout's views as children of this row, which findViewById
		// then searches.
		inflate(context, R.layout.common_text_list_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_left);
		mTxtTop = (TextView) findViewById(R.id.common_tv_top);
		mTxtValue = (TextView) findViewById(R.id.common_tv_right);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
	}

	public void setTopDivider(boolean topDivider) {
		if (topDivider) {
			mTopDivider.setVisibility(View.VISIBLE);
			// The divider image is set each time it is shown, not in the layout.
			mTopDivider.setBackgroundResource(R.drawable.h_line);
		} else {
			mTopDivider.setVisibility(View.GONE);
		}
	}

	public void setBottomDivider(boolean bottomDivider) {
		if (bottomDivider) {
			mBottomDivider.setVisibility(View.VISIBLE);
			mBottomDivider.setBackgroundResource(R.drawable.h_line);
		} else {
			mBottomDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * 右侧自定义View
	 */
	public void setRightView(View v) {
		setView(R.id.common_ll_right, v);
	}

	public void setRightView(int layoutResId) {
		setView(R.id.common_ll_right, layoutResId);
	}

	private void setView(int rootId, View v) {
		LinearLayout ll = (LinearLayout) findViewById(rootId);
		// Clearing first leaves the new view as the container's only child.
		ll.removeAllViews();
		ll.addView(v);
	}

	private void setView(int rootId, int layoutId) {
		LinearLayout ll = (LinearLayout) findViewById(rootId);
		ll.removeAllViews();
		// Inflating with ll as root attaches the layout's content to the container.
		inflate(getContext(), layoutId, ll);
	}
}
