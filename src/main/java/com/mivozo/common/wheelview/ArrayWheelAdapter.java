/*
 * Serves each array element as a view inflated from a settable layout and writes the element's
 * text into a TextView found by id in it. The resource ids start at 0, so setItemResource and
 * setItemTextResource must be called before getItem, and setEmptyItemResource before getEmptyItem.
 */
package com.mivozo.common.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚动适配器: 每项由布局inflate, 文字写入其中的TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context mContext;
	private T[] mItems;
	private int mItemResourceId;
	private int mItemTextResourceId;
	private int mEmptyItemResourceId;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.mContext = context;
		this.mItems = items;
	}

	public void setItemResource(int itemResourceId) {
		this.mItemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.mItemTextResourceId = itemTextResourceId;
	}

	public void setEmptyItemResource(int emptyItemResourceId) {
		this.mEmptyItemResourceId = emptyItemResourceId;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			// A cached view is reused as it is and only its text is rewritten, so it must come
			// from the same item layout.
			cachedView = LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
		}
		TextView text = (TextView) cachedView.findViewById(mItemTextResourceId);
		// String.valueOf turns a null element into the text null.
		text.setText(String.valueOf(mItems[index]));
		return cachedView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = LayoutInflater.from(mContext).inflate(mEmptyItemResourceId, parent, false);
		}
		return cachedView;
	}

	// 数组内容不变, 没有变化需要通知
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
