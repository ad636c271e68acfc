/*
 * Lists every adapter item once in a vertical layout inside a scroll view and tracks one current
 * index. setViewAdapter rebuilds all item views and ties each click to setCurrentItem, which
 * recolors the items and calls the change listeners only when the index moves; click listeners
 * hear every click.
 */
package com.mivozo.common.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mivozo.zhny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的选择列表: 适配器的各项上下排列, 当前项加底色;
 * 点击某项即设为当前项, 并通知改变和点击监听.
 */
public class WheelView extends ScrollView {

	private LinearLayout mItemsLayout;
	private int mCurrentItem = 0;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mItemsLayout);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Rebuilding keeps mCurrentItem, so the old index stays current for the new items.
		mItemsLayout.removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			// Passing null as the cached view asks the adapter for a fresh view for each item.
			View item = adapter.getItem(i, null, mItemsLayout);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index, false);
					for (OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
			});
			mItemsLayout.addView(item);
		}
		markCurrentItem();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index, boolean animated) {
		int old = mCurrentItem;
		// Example: going from 0, setCurrentItem(2, false) highlights child 2, clears the others
		// and calls onChanged(this, 0, 2); setting 2 again recolors but calls no listener.
		mCurrentItem = index;
		markCurrentItem();
		if (old != index) {
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private void markCurrentItem() {
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			View item = mItemsLayout.getChildAt(i);
			// An index outside the children leaves every item unhighlighted.
			item.setSelected(i == mCurrentItem);
			item.setBackgroundColor(i == mCurrentItem ? getResources().getColor(R.color.grey_btn_selected) : Color.TRANSPARENT);
		}
	}
}
