/*
 * Builds and applies a minimum-height layout attribute. generate picks which screen dimension the
 * pixel value is scaled against, and the AutoAttr hooks attrVal, defaultBaseWidth and execute feed
 * the base class, with execute writing the result through View.setMinimumHeight. getMinHeight
 * reads the current minimum height back, using the public getter on API 16 and later and
 * reflection on older releases.
 */
package com.mivozo.common.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinHeightAttr extends AutoAttr {

    public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        // This is the same constant that generate passes as baseWidth or baseHeight to select the
        // scaling axis.
        return 32768;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // Any exception thrown by setMinimumHeight is caught here and not passed on to the caller.
        try {
            view.setMinimumHeight(val);
        } catch (Exception e) {

        }
    }

    public static MinHeightAttr generate(int val, int baseFlag) {
        MinHeightAttr attr = null;
        switch (baseFlag) {
            case 1:
                // Base flag 1 scales by width, 2 by height, 3 by neither; any other value returns
                // null.
                attr = new MinHeightAttr(val, 32768, 0);
                break;
            case 2:
                attr = new MinHeightAttr(val, 0, 32768);
                break;
            case 3:
                attr = new MinHeightAttr(val, 0, 0);
                break;
        }
        return attr;
    }

    public static int getMinHeight(View view) {
        int mMinHeight = 0;
        // View.getMinimumHeight exists only from API 16 (JELLY_BEAN), so older releases need the
        // reflection fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return view.getMinimumHeight();
        }
        try {
            // a private field of View: getField sees public fields only
            Field field = View.class.getDeclaredField("mMinHeight");
            field.setAccessible(true);
            // If the field lookup or read throws, mMinHeight keeps its initial 0, so the caller
            // gets 0.
            mMinHeight = (int)field.get(view);
        } catch (Exception e) {

        }
        return mMinHeight;
    }

}
