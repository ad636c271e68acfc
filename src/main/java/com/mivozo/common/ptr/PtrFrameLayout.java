/*
 * A FrameLayout subclass with only a code constructor and no behavior of its own.
 */
package com.mivozo.common.ptr;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器(PtrHandler、PtrUIHandler的参数类型)
 */
public class PtrFrameLayout extends FrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }
}
