package com.mivozo.common.wheelview;

/**
 * 项目被点击监听
 */
public interface OnWheelClickedListener {

	/**
	 * 当项目被点击
	 *
	 * @param index
	 *            项目的索引
	 */
	void onItemClicked(WheelView wheel, int index);
}
