package com.mivozo.common.wheelview;

/**
 * 数据值改变时
 */
public interface OnWheelChangedListener {

	/**
	 * 当数据值改变
	 *
	 * @param oldValue
	 *            原来的值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
