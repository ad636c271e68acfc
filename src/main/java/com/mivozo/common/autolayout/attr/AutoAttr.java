/*
 * Abstract base keeping a pixel value and two base sizes; subclasses supply the attribute, the
 * default-width choice and how a value is applied to a view.
 */
package com.mivozo.common.autolayout.attr;

import android.view.View;

/**
 * 自适应属性的基类: 原始像素值与按宽/按高缩放的标志
 */
public abstract class AutoAttr {

    protected int pxVal;
    protected int baseWidth;
    protected int baseHeight;

    public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
        this.pxVal = pxVal;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    protected abstract int attrVal();

    protected abstract boolean defaultBaseWidth();

    protected abstract void execute(View view, int val);
}
