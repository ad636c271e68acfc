/*
 * Behaves exactly as a TextView, adding only the constructor that layout inflation calls with XML
 * attributes.
 */
package com.mivozo.zhny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 控制界面上的数值显示框
 */
public class LineTextView extends TextView {

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
