/*
 * Width counterpart of the minimum-height attribute. generate chooses the scaling base, the
 * AutoAttr hooks supply the attribute constant and the default-axis flag, and execute applies the
 * scaled value through View.setMinimumWidth. getMinWidth reads the minimum width back, by getter
 * on API 16 and later and by reflection on the private field before that.
 */
package com.mivozo.common.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinWidthAttr extends AutoAttr {

    public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        // This matches the constant that generate places in the baseWidth or baseHeight slot.
        return 8192;
    }

    @Override
    protected boolean defaultBaseWidth() {
        // Returns true, where the height attribute returns false.
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // Unlike the height version, this call has no try block, so exceptions reach the caller.
        view.setMinimumWidth(val);
    }
    
    public static int getMinWidth(View view) {
    	int mMinWidth = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return view.getMinimumWidth();
		}
		try {
			// a private field of View: getField sees public fields only
			Field field = View.class.getDeclaredField("mMinWidth");
			field.setAccessible(true);
			// Any reflection failure leaves the result at its initial 0.
			mMinWidth = (int)field.get(view);
		} catch (Exception e) {

		}
		return mMinWidth;	
    }
    
    public static MinWidthAttr generate(int val, int baseFlag) {
        MinWidthAttr attr = null;
        switch (baseFlag) {
            // Base flag 1 scales by width, 2 by height, 3 by neither; any other value returns
            // null.
            case 1:
                attr = new MinWidthAttr(val, 8192, 0);
                break;
            case 2:
                attr = new MinWidthAttr(val, 0, 8192);
                break;
            case 3:
                attr = new MinWidthAttr(val, 0, 0);
                break;
        }
        return attr;
    }

}
