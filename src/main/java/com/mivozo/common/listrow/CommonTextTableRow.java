/*
 * Builds a stacked table: one CommonTextListRow per title, with values filled from a Base object
 * by field name. titles and fields are parallel lists, where field i's value goes into the right
 * text of row i. Rows are built in initData only once titles exist, and setTitleAndField rebuilds
 * them. setObject needs fields set and at least as many rows as fields. A checkbox from the layout
 * can be shown, checked and listened to apart from the rows.
 */
package com.mivozo.common.listrow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mivozo.common.Base;
import com.mivozo.zhny.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文字表格 输入
 * 
 */
public class CommonTextTableRow extends LinearLayout {
	/**
	 * Holds the generated rows; each initData call empties it first.
	 */
	private LinearLayout mLLRoot;
	private CheckBox mCheckBox;

	private List<String> titles;
	private List<String> fields;
	/**
	 * Rows in title order; setObject reaches them by the same index as fields.
	 */
	private List<CommonTextListRow> listItem = new ArrayList<CommonTextListRow>();

	public CommonTextTableRow(Context context) {
		super(context, null);
		this.initView(context);
		// Titles are still null here, so initData returns without building rows.
		initData();
	}

	public CommonTextTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		initData();
	}

	public CommonTextTableRow(Context context, List<String> titles, List<String> fields) {
		super(context, null);
		// Both lists are kept by reference, not copied.
		this.titles = titles;
		this.fields = fields;
		this.initView(context);
		initData();
	}

	private void initView(Context context) {
		inflate(context, R.layout.common_text_table_row, this);
		mCheckBox = (CheckBox) findViewById(R.id.check_box);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
	}

	/**
	 * Replaces the rows, so each setTitleAndField call shows only its own titles.
	 */
	private void initData() {
		// Null or empty titles leave the current rows unchanged.
		if(titles==null||titles.size()<=0){
			return;
		}
		mLLRoot.removeAllViews();
		listItem.clear();
		for (int i = 0; i < titles.size(); i++) {
			CommonTextListRow commonItem = new CommonTextListRow(getContext());
			commonItem.setLeftText(titles.get(i));
			// Every row but the last gets a divider; with 3 titles, rows 0 and 1 have one.
			if (i < titles.size() - 1) {
				commonItem.setBottomDivider(true);
			}
			listItem.add(commonItem);
			mLLRoot.addView(commonItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	public void setHeight(int pix) {
		// The cast relies on mLLRoot's layout params being LinearLayout params, as the inflated
		// layout gives them.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLLRoot.getLayoutParams();
		lp.height = pix;
		mLLRoot.setLayoutParams(lp);
	}

	public void setTitleAndField(String[] titles, String[] fields) {
		if (titles == null || fields == null) {
			return;
		}
		// Arrays.asList wraps the arrays without copying, so later writes to them show through
		// these lists.
		this.titles = Arrays.asList(titles);
		this.fields = Arrays.asList(fields);
		initData();
	}

	public void setTitleAndField(List<String> titles, List<String> fields) {
		if (titles == null || fields == null) {
			return;
		}
		this.titles = titles;
		this.fields = fields;
		initData();
	}

	public void setObject(Base base) {
		if (base == null) {
			return;
		}
		// Loops over fields, not titles: with fields name and age and age null in base, the second
		// row's right text becomes empty.
		for (int i = 0; i < fields.size(); i++) {
			Object obj = base.get(fields.get(i));
			String s = obj == null ? "" : obj.toString();
			listItem.get(i).setRightText(s);
		}
	}

	/**
	 * checkbox
	 */
	public void setCheckShow(boolean isShow) {
		if (isShow) {
			// VISIBLE and GONE are inherited View constants; GONE also frees the checkbox's space.
			mCheckBox.setVisibility(VISIBLE);
		} else {
			mCheckBox.setVisibility(GONE);
		}
	}

	public void setChecked(boolean checked) {
		mCheckBox.setChecked(checked);
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	public void setOnCheckBoxClickListener(View.OnClickListener listener) {
		mCheckBox.setOnClickListener(listener);
	}

}
