/*
 * Tells whether a TypedValue holds a dimension given in raw pixels by reading the unit from the
 * low four bits of its packed data.
 */
package com.mivozo.common.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {
    private static int getComplexUnit(int data) {
        final int UNIT_SHIFT = 0;
        final int UNIT_MASK = 0xf;
        // With a shift of 0 the mask alone selects the unit. For example, data whose low nibble is
        // 1 yields 1 (dip) and fails the px test.
        return (data >> UNIT_SHIFT) & UNIT_MASK;
    }

    public static boolean isPxVal(TypedValue value) {
        return value != null
                && value.type == TypedValue.TYPE_DIMENSION
                && getComplexUnit(value.data) == TypedValue.COMPLEX_UNIT_PX;
    }
}
