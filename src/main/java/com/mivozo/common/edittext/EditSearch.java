/*
 * A compound search box: it inflates a layout holding a search icon, an edit field, a clear icon
 * and a commit text, and routes user actions to a single OnClickSerachListener. Tapping the commit
 * text or pressing the keyboard's search action passes the current text to the listener. Tapping
 * the clear icon empties the field; the text watcher then hides the icon and also reports the
 * empty text. The clear icon is visible only while the field has text, and the background setters
 * target the inner root layout.
 */
package com.mivozo.common.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 自定义查询框
 */
public class EditSearch extends LinearLayout {
	
	private ImageView   searchImg;
	private ImageView   clearImg ;
	private EditText  searchText ;
	private TextView commitText ;
	
	/**
	 * Null until setOnClickSerachListener is called; every call site checks for null, so actions
	 * taken before a listener is set are dropped.
	 */
	private OnClickSerachListener mCallBack;
	
	public EditSearch(Context context) {
		// Passes null attributes and skips the styled-attribute lookup, so the hint stays whatever
		// the inflated layout defines.
		super(context, null);
		initView(context);
	}
	
	public EditSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
		// If the attribute is absent getText returns null and the hint is left unset.
		TypedArray mTypedArray  = context.obtainStyledAttributes(attrs, R.styleable.CommonEditSearch);
		CharSequence hintText   = mTypedArray.getText(R.styleable.CommonEditSearch_searchHint);
		
		// Recycled right after the only read; the TypedArray must not be used after this.
		mTypedArray.recycle();	
		
		setSearchHintText(hintText);
	}
	
	
	private void initView(Context context){
		// Inflating with this as the root attaches the children under this LinearLayout, which the
		// findViewById calls below depend on; every setter in the class needs this to have run.
		inflate(context, R.layout.common_edit_search, this);
				
		searchImg  = (ImageView)findViewById(R.id.common_img_icon);
		searchText = (EditText)findViewById(R.id.common_edit_search);	
		clearImg = (ImageView)findViewById(R.id.common_img_clear);
		commitText = (TextView)findViewById(R.id.common_btn_commit);

		// Hidden at start; the text watcher shows it once text is entered.
		clearImg.setVisibility(GONE);
		clearImg.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				clearText();			
			}
		});
		
		commitText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendSearchText();
			}
		});
			
		searchText.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text, from the clear icon or from deleting the last character, is reported
				// to the listener. Non-empty edits are not reported and reach it only through the
				// commit text or the search action.
				if (TextUtils.isEmpty(s)) {
					clearImg.setVisibility(GONE);
					if (mCallBack != null) {
						mCallBack.serachText(s);	
					}
					
				} else {
					clearImg.setVisibility(VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}		
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search action; any other action returns false so
				// default editor handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					sendSearchText();
					return true;
				}
				return false;
			}
		});
	}
	
	
	private void clearText(){
		// Setting empty text fires the watcher, which hides the clear icon and notifies the
		// listener with the empty text.
		searchText.setText("");
	}
	
	private void sendSearchText(){
		if (mCallBack != null) {
			// The listener receives the field's Editable itself; a listener that keeps the text
			// should call toString to take a snapshot.
			mCallBack.serachText(searchText.getText());	
		}
	}
	
	public void setSearchImageResource(int res){
		searchImg.setImageResource(res);
	}
	
	public void setSearchHintText(CharSequence text) {
		searchText.setHint(text);
	}
	
	public void setSearchHintText(int resid) {
		searchText.setHint(resid);
	}
	
	public void setSearchTextColor(int color) {
		searchText.setTextColor(color);
	}
	
	public void setSearchHintTextColor(int color) {
		searchText.setHintTextColor(color);
	}
	
	/**
	 * Gives callers direct access to the field for settings this class does not wrap, such as
	 * input type or filters.
	 */
	public EditText getSearchEditText(){
		return searchText;
	}
	
	public void setSearchButtonText(CharSequence text){
		commitText.setText(text);
	}
	
	public void setSearchButtonText(int resid){
		commitText.setText(resid);
	}
	
	public void setSearchButtonTextColor(int color){
		commitText.setTextColor(color);
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setSearchButtonVisibility(int visibility){
		commitText.setVisibility(visibility);
	}

	public interface OnClickSerachListener {		
		public void serachText(CharSequence text);	
	}
	
	public void setOnClickSerachListener(OnClickSerachListener listener){
		this.mCallBack = listener;
	}
	
	
	/**
	 * Background calls are redirected to the inner root layout, so the outer LinearLayout keeps no
	 * background of its own; only a layout's background, which the View constructor sets before the
	 * inner layout is inflated, stays on the outer one.
	 */
	@Override
	public void setBackground(Drawable background) {
		View root = findViewById(R.id.common_ll_root);
		if (root == null) {
			super.setBackground(background);
		} else {
			root.setBackground(background);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {		
		findViewById(R.id.common_ll_root).setBackgroundResource(resid);
	}

	@Override
	public void setBackgroundColor(int color) {
		findViewById(R.id.common_ll_root).setBackgroundColor(color);
	}	
	
}
