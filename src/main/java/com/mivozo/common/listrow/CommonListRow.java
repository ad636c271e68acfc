/*
 * Inflates a row of icon, title, summary, status and right-hand image into itself and gives a
 * setter for each part. The one-argument constructor passes null attributes, so rows can be built
 * in code.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivozo.zhny.R;

/**
 * 图标+标题+摘要+状态+右侧图片的列表行.
 * 本身不可点击, 列表中由ListView的item点击处理.
 */
public class CommonListRow extends LinearLayout {

	private ImageView mImgIcon;
	private TextView mTxtTitle;
	private TextView mTxtSummary;
	private TextView mTxtStatus;
	private ImageView mImgRight;

	public CommonListRow(Context context) {
		this(context, null);
	}

	public CommonListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated children are attached to this layout, so the findViewById calls below
		// search this row.
		LayoutInflater.from(context).inflate(R.layout.common_list_row, this, true);
		mImgIcon = (ImageView) findViewById(R.id.common_img_icon);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mTxtSummary = (TextView) findViewById(R.id.common_tv_summary);
		mTxtStatus = (TextView) findViewById(R.id.common_tv_status);
		mImgRight = (ImageView) findViewById(R.id.common_img_right);
	}

	public void setTitleText(CharSequence text) {
		mTxtTitle.setText(text);
	}

	public void setTitleTextColor(int color) {
		mTxtTitle.setTextColor(color);
	}

	public void setSummaryText(CharSequence text) {
		mTxtSummary.setText(text);
	}

	public void setStatusText(CharSequence text) {
		mTxtStatus.setText(text);
	}

	public void setImageIcon(int resId) {
		mImgIcon.setImageResource(resId);
		// Setting the icon also makes it visible; nothing here hides it again.
		mImgIcon.setVisibility(View.VISIBLE);
	}

	public void hideRightImg() {
		// The right image can be hidden but not shown again through this class.
		mImgRight.setVisibility(View.GONE);
	}
}
