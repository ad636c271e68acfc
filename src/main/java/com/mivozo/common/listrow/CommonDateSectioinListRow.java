/*
 * A row with a title and two tappable date fields for a begin and an end date, dividers set from
 * XML attributes, and a height fixed at inflation. Tapping either field opens a DatePickerDialog
 * seeded from that field's text when it parses as yyyy-MM-dd, otherwise from today. The chosen
 * date is written back in the same format through formatDate. The dates live only as the text of
 * the two TextViews, and the getters return that text as it is.
 */
package com.mivozo.common.listrow;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivozo.common.utils.Debug;
import com.mivozo.zhny.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期区间行
 */
@SuppressLint("SimpleDateFormat")
public class CommonDateSectioinListRow extends LinearLayout {
	
	private LinearLayout mLLRoot;
	private ImageView mTopDivider;
	private ImageView mBottomDivider;
	private TextView  mTxtTitle;
	private TextView  mBeginText;
	private TextView  mEndText;
	
	public CommonDateSectioinListRow(Context context) {
		super(context, null);
		initView(context);
	}
	
	public CommonDateSectioinListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTextListRow);
		CharSequence titleText = mTypedArray.getText(R.styleable.CommonTextListRow_clr2Title);
		Boolean topDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr0TopDivider, false);
		Boolean bottomDivider = mTypedArray.getBoolean(R.styleable.CommonTextListRow_clr1BottomDivider, false);
		
		setTitleText(titleText);
		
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
		mTypedArray.recycle();	
	}


	public void setTitleText(final CharSequence titleText) {
		// A null title shows as empty text.
		mTxtTitle.setText(titleText);
	}

	private void initView(Context context) {
		inflate(context, R.layout.common_date_list_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mBeginText = (TextView) findViewById(R.id.common_tv_begin);
		mEndText  = (TextView) findViewById(R.id.common_tv_end);
		mTopDivider = (ImageView) findViewById(R.id.top_divider);
		mBottomDivider = (ImageView) findViewById(R.id.bottom_divider);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
		
		// Both fields share one listener, which tells them apart by view identity.
		mBeginText.setOnClickListener(mClickListener);
		mEndText.setOnClickListener(mClickListener);
		
		// Runs in initView so both constructors get the default height; getDimension returns
		// pixels as a float, truncated here, and a later setHeight call overrides it.
		setHeight((int)getResources().getDimension(R.dimen.common_dimen_52dp));
	}

	public void setHeight(int pix) {
		// The cast assumes the parent of mLLRoot is a LinearLayout, since the type of the layout
		// params comes from the parent.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLLRoot.getLayoutParams();
		lp.height = pix;
		mLLRoot.setLayoutParams(lp);
	}
	
	public void setBeginDate(String text){
		mBeginText.setText(text);
	}
	
	public void setEndDate(String text){
		mEndText.setText(text);
	}
	
	public String getBeginDate(){
		return mBeginText.getText().toString();
	}
	
	public String getEndDate(){
		return mEndText.getText().toString();
	}
	
	/**
	 * A field initializer runs before the constructor body, so this listener is already set when
	 * initView attaches it.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == mBeginText) {
				showDateDialog(mBeginText);
			} else if (view == mEndText) {
				showDateDialog(mEndText);
			}
		}
	};
	
	/**
	 * Static and tied only to the given TextView, so any date field can use it.
	 */
	public static void showDateDialog(final TextView date) {
		Calendar now = Calendar.getInstance();
		// The pattern matches the output of formatDate, so a date picked earlier seeds the dialog
		// on the next tap.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");								
		try {
			Date d = format.parse(date.getText().toString());
			now.setTime(d);
		} catch (ParseException e) {
			Debug.out_e("Time", "Date format error");							
		}
		
		// Calendar.MONTH is zero-based like the picker's month, so it is passed through unchanged.
		DatePickerDialog datePickerDialog = new DatePickerDialog(date.getContext(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so 1 is added before formatting; a
						// picker month of 2 becomes 03.
						String fDate = formatDate(year, monthOfYear + 1, dayOfMonth);
						date.setText(fDate);
					}
					
				}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setTitle(date.getContext().getString(R.string.common_date));
		datePickerDialog.show();	
	}
	
	/**
	 * Pads month and day to two digits but not the year: formatDate(7, 3, 12) gives "7-03-12", and
	 * month 11 with day 5 gives "-11-05" after the year.
	 */
	public static String formatDate(int y, int m, int d){
		StringBuffer buf = new StringBuffer();
		buf.append(y).append("-");
		if (m < 10)
			buf.append("0"+m);
		else
			buf.append(m);
		buf.append("-");
		if(d < 10)
			buf.append("0"+d);
		else
			buf.append(d);
		
		return buf.toString();	
	}
}
