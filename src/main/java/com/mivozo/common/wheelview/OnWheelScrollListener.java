package com.mivozo.common.wheelview;

/**
 * 滚动事件的监听
 */
public interface OnWheelScrollListener {
	/**
	 * 正在滚动
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 结束滚动
	 */
	void onScrollingFinished(WheelView wheel);
}
