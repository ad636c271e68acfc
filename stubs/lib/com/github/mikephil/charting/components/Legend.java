// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (not served here).
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        SQUARE
    }

    // 本替身的 LineChart 总用方块画图例
    public void setForm(LegendForm shape) {
    }
}
