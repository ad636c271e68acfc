/*
 * A form row with a left title, an edit field, a right-hand container for an extra view, a
 * floating top label and divider lines that can be shown or hidden. In XML use, the constructor
 * reads the title, the initial and right texts, the hint, the top hint and the divider flags. Only
 * when a top hint is given does it add a text watcher, which shows the top label while the field
 * has text and forwards every change to the OnTextChangeCallback. Without a top hint the callback
 * is never called. Right-hand content is replaced by clearing the container, then adding a view or
 * inflating a layout into it.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 自定义EditText行
 */
public class CommonEditListRow extends LinearLayout {
	
	protected LinearLayout mLLRoot;
	protected ImageView mTopDivider;
	protected ImageView mBottomDivider;
	protected TextView mTxtTitle;
	protected EditText mEditText;
	protected TextView mTxtOption;
	protected TextView mTxtTop;
	
	/**
	 * Read on each text change, so it can be set or replaced at any time; it has effect only if
	 * the top-hint watcher was installed.
	 */
	private OnTextChangeCallback callback;
	
	public interface OnTextChangeCallback{
		public void onTextChanged(CharSequence text);
	} 
	
	public CommonEditListRow(Context context) {
		super(context, null);
		initView(context);
	}
	
	public CommonEditListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run first because everything below uses the fields it fills.
		initView(context);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTextListRow);
		CharSequence hintText = mTypedArray.getText(R.styleable.CommonTextListRow_clr6Hint);
		CharSequence topHintText = mTypedArray.getText(R.styleable.CommonTextListRow_clr5TopHint);
		CharSequence titleText = mTypedArray.getText(R.styleable.CommonTextListRow_clr2Title);
		CharSequence editText = mTypedArray.getText(R.styleable.CommonTextListRow_clr4EditText);
		CharSequence rightText = mTypedArray.getText(R.styleable.CommonTextListRow_clr3RightText);
		Boolean topDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr0TopDivider, false);
		Boolean bottomDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr1BottomDivider, false);
		
		setLeftText(titleText);
		// Set before any watcher is attached, so the initial text does not reach the callback; the
		// top label's starting visibility is decided separately below.
		setEditText(editText);	
		// Non-empty right text becomes a generated TextView that replaces the contents of the
		// right container.
		setRightText(rightText);
		
		if(topDivider) {
			mTopDivider.setVisibility(View.VISIBLE);
			mTopDivider.setBackgroundResource(R.drawable.h_line);
		} else {
			mTopDivider.setVisibility(View.GONE);
		}
		
		if(bottomDivider) {
			mBottomDivider.setVisibility(View.VISIBLE);
			mBottomDivider.setBackgroundResource(R.drawable.h_line);
		} else {
			mBottomDivider.setVisibility(View.GONE);
		}
		
		// An empty or missing hint keeps whatever hint the layout defines.
		if (!TextUtils.isEmpty(hintText)) {
			mEditText.setHint(hintText);
		}
		
		if (!TextUtils.isEmpty(topHintText)){
			// The top hint is set as the label's hint, which a TextView shows while it has no
			// text.
			mTxtTop.setHint(topHintText);
			// The starting visibility matches the text already set from the attributes.
			if (!TextUtils.isEmpty(getEditValue())) {
				mTxtTop.setVisibility(View.VISIBLE);
			} else {
				mTxtTop.setVisibility(View.GONE);
			}
			// Adds the watcher only when a top hint is given; a later setOnTextChangeCallback
			// alone does not install one.
			setOnTextChangeListener();
		}
		
		
		mTypedArray.recycle();
		
		
	}


	public void setLeftText(final CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mTxtTitle.setText(text);
		} else {
			mTxtTitle.setText("");
		}
	}
	
	public void setRightText(final CharSequence text) {
		// Empty or null text leaves the right container unchanged, unlike setLeftText and
		// setEditText, which clear their text.
		if (!TextUtils.isEmpty(text)) {
			TextView rightView = new TextView(getContext());
			rightView.setText(text);
			rightView.setTextColor(getContext().getResources().getColor(R.color.grey_default));
			// Sized in sp so it scales with the system font size setting.
			rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setRightView(rightView);
		}
	}
	
	public void setEditText(final CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mEditText.setText(text);
		} else {
			mEditText.setText("");
		}
	}
	
	public void setInputType(int type){
		mEditText.setInputType(type);
	}

	public String getEditValue() {
		return mEditText.getText().toString();
	}
	
	public EditText getEditText() {
		return mEditText;
	}

	private void initView(Context context) {
		inflate(context, R.layout.common_edit_list_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_left);
		mEditText = (EditText) findViewById(R.id.common_et_right);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mTxtTop = (TextView) findViewById(R.id.common_tv_top);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
	}
	
	private void setOnTextChangeListener(){
		mEditText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The callback runs before the visibility update, on every change including
				// setText calls made by code.
				if (callback != null) callback.onTextChanged(s);		
				if (!TextUtils.isEmpty(s)) {
					mTxtTop.setVisibility(VISIBLE);
				} else {
					mTxtTop.setVisibility(GONE);
				}
			}			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	
	public void setLeftImage(int resId){
		// The image is set as the title view's background, drawn behind any title text.
		mTxtTitle.setBackgroundResource(resId);
	}
	
	public void setLeftImage(Drawable d) {
		mTxtTitle.setBackground(d);
	}
	
	
	public void setRightView(View v){
		setView(R.id.common_ll_right, v);
	}

	public void setRightView(int layoutResId){
		setView(R.id.common_ll_right, layoutResId);
	}
	
	private void setView(int rootId, View v){
		// Clearing first means each call replaces the container's content rather than adding to
		// it.
		LinearLayout ll = (LinearLayout) findViewById(rootId);
		ll.removeAllViews();
		ll.addView(v);
	}

	private void setView(int rootId, int layoutId){
		LinearLayout ll = (LinearLayout) findViewById(rootId);
		ll.removeAllViews();		
		// Inflating with the container as root attaches the new layout inside it.
		inflate(getContext(), layoutId, ll);
	}
	

	/**
	 * Applies the same rule as the constructor, so dividers can be switched after inflation.
	 */
	public void setTopDivider(boolean topDivider){
		if(topDivider) {
			mTopDivider.setVisibility(View.VISIBLE);
			mTopDivider.setBackgroundResource(R.drawable.h_line);
		} else {
			mTopDivider.setVisibility(View.GONE);
		}
	}
	

	public void setBottomDivider(boolean bottomDivider){
		if(bottomDivider) {
			mBottomDivider.setVisibility(View.VISIBLE);
			mBottomDivider.setBackgroundResource(R.drawable.h_line);
		} else {
			mBottomDivider.setVisibility(View.GONE);
		}
	}
	
	public void setOnTextChangeCallback(OnTextChangeCallback callback){
		this.callback = callback;
	}
	
	public void setMaxLength(int max){
		// Caps the field at max characters and replaces every filter already set, including one
		// created from an XML maxLength.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});		
	}
	
}
