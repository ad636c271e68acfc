// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.XAxis (not served here).
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    // 本替身的 LineChart 总把 x 轴标签画在底部
    public void setPosition(XAxisPosition pos) {
    }
}
