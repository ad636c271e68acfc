// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineDataSet (not served here):
// the entries of one line, its label and how the stand-in LineChart draws it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

    private List<Entry> yVals;
    private String label;
    private float lineWidth = 1f;
    private int color = Color.BLACK;
    private int circleColor = Color.BLACK;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    // 本替身从不在图上画数值
    public void setDrawValues(boolean enabled) {
    }
}
