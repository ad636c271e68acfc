package com.mivozo.common.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动的view的适配器接口
 */
public interface WheelViewAdapter {
	/**
	 * 被设置的项目的数量
	 * 
	 * @return
	 */
	int getItemsCount();

	/**
	 * 获得项目view
	 * 
	 * @param index
	 *            项目索引
	 * @param cachedView
	 *            重新使用view
	 * @param parent
	 *            父view
	 * @return 相应索引的view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * buk空view
	 * 
	 * @param cachedView
	 *            重新使用view
	 * @param parent
	 *            父view
	 * @return 空view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
