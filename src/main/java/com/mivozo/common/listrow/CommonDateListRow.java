/*
 * Makes the whole row clickable and hands the row's value text view to
 * CommonDateSectioinListRow.showDateDialog on each click.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日期行: 点击弹出日期选择, 右侧文本为yyyy-MM-dd
 */
public class CommonDateListRow extends CommonTextListRow {

	public CommonDateListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLLRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDateSectioinListRow.showDateDialog(mTxtValue);
			}
		});
	}
}
