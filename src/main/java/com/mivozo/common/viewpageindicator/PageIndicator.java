/*
 * Indicator that follows a ViewPager's page changes; it binds to a pager, optionally at a starting
 * page, and can forward events to another listener.
 */
package com.mivozo.common.viewpageindicator;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {


    void setViewPager(ViewPager view);


    void setViewPager(ViewPager view, int initialPosition);


    void setCurrentItem(int item);


    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


    void notifyDataSetChanged();
}
