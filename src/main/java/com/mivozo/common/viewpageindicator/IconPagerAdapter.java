package com.mivozo.common.viewpageindicator;

/**
 * 带图的Adapter,ICON是基类
 * 
 */
public interface IconPagerAdapter {
	/**
	 * 获得相应position的icon
	 * 
	 * @param index
	 * @return 资源ID
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
