// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.utils.ColorTemplate (not served here):
// five-colour palettes for the lines (this stand-in's own colours).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(0, 150, 136), Color.rgb(0, 121, 107), Color.rgb(33, 150, 243),
            Color.rgb(3, 169, 244), Color.rgb(63, 81, 181)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(233, 30, 99), Color.rgb(255, 152, 0), Color.rgb(255, 193, 7),
            Color.rgb(139, 195, 74), Color.rgb(0, 188, 212)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(121, 134, 203), Color.rgb(161, 136, 127), Color.rgb(144, 164, 174),
            Color.rgb(240, 98, 146), Color.rgb(186, 104, 200)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(244, 67, 54), Color.rgb(76, 175, 80), Color.rgb(103, 58, 183),
            Color.rgb(255, 87, 34), Color.rgb(96, 125, 139)
    };
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(205, 220, 57), Color.rgb(121, 85, 72), Color.rgb(0, 96, 100),
            Color.rgb(255, 111, 0), Color.rgb(156, 39, 176)
    };
}
