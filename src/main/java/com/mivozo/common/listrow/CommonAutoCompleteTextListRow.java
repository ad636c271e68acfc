/*
 * A list row with a title on the left, an AutoCompleteTextView on the right, and top and bottom
 * divider lines that can be shown or hidden. In XML use, the constructor reads the title, the
 * initial text and the divider flags from the CommonTextListRow attributes and applies them; in
 * code use only the layout is inflated. Suggestions come from setAdapter, which wraps the given
 * strings in a one-line dropdown ArrayAdapter.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

import java.util.List;

/**
 * 自定义带AutoCompleteText行
 */
public class CommonAutoCompleteTextListRow extends LinearLayout {
	
	protected LinearLayout mLLRoot;
	protected ImageView mTopDivider;
	protected ImageView mBottomDivider;
	protected TextView mTxtTitle;
	protected AutoCompleteTextView mEditText;
	
	
	public CommonAutoCompleteTextListRow(Context context) {
		super(context, null);
		initView(context);
	}
	
	public CommonAutoCompleteTextListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before the attribute handling because the setters below use the fields it
		// fills.
		initView(context);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTextListRow);
		CharSequence titleText = mTypedArray.getText(R.styleable.CommonTextListRow_clr2Title);
		CharSequence valueText = mTypedArray.getText(R.styleable.CommonTextListRow_clr3RightText);
		// Missing divider attributes default to false, so each divider stays GONE unless the XML
		// asks for it.
		Boolean topDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr0TopDivider, false);
		Boolean bottomDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr1BottomDivider, false);
		
		setLeftText(titleText);
		setRightText(valueText);
		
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
		// Recycled only after every attribute has been read.
		mTypedArray.recycle();	
	}


	public void setLeftText(final CharSequence text) {
		// Null and empty text both clear the title, so no earlier text is left showing.
		if (!TextUtils.isEmpty(text)) {
			mTxtTitle.setText(text);
		} else {
			mTxtTitle.setText("");
		}
	}

	public void setRightText(final CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mEditText.setText(text);
		} else {
			mEditText.setText("");
		}
	}
	
	public String getRightText() {
		// Returns an empty string, never null, when nothing has been entered.
		return mEditText.getText().toString();
	}
	
	public AutoCompleteTextView getRightView() {
		return mEditText;
	}

	private void initView(Context context) {
		// Attaches the layout children under this row so the lookups below can find them.
		inflate(context, R.layout.common_autocompletetext_list_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mEditText = (AutoCompleteTextView) findViewById(R.id.common_et_text);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
	}
	
	public void setAdapter(String[] datas){
		// Each call replaces the previous adapter, and the suggestions come from the array given.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, datas);
		mEditText.setAdapter(adapter);
	}
	
	public void setAdapter(List<String> datas){
		// Copies the list into an array of exactly its size; an empty list gives an adapter with
		// no suggestions.
		String[] titles = new String[datas.size()];
		datas.toArray(titles);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, titles);
		mEditText.setAdapter(adapter);
	}
}
