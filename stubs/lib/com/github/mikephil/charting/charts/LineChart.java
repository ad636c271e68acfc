// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.LineChart (not served here):
// a plain View that draws each data set as a line of its colour across the x labels, with the
// y range on the left and a legend of coloured squares on top. No grid, border, description,
// drag or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private XAxis xAxis = new XAxis();
    private Legend legend = new Legend();
    private LineData data;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public void resetTracking() {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String desc) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data set, the library draws its no-data text, but this stub draws nothing at
        // all.
        if (data == null) {
            return;
        }
        List<String> xVals = data.getXVals();
        List<LineDataSet> sets = data.getDataSets();
        float min = 0, max = 0;
        for (LineDataSet set : sets) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (max == min) {
            max = min + 1;
        }
        float textH = paint.getTextSize();
        float pad = 4 * density;
        String maxText = String.valueOf(max), minText = String.valueOf(min);
        float left = Math.max(paint.measureText(maxText), paint.measureText(minText)) + 2 * pad;
        float right = getWidth() - pad;
        float top = 2 * textH + pad;
        float bottom = getHeight() - textH - 2 * pad;

        // 图例: 每组一个颜色方块加名称
        paint.setStyle(Paint.Style.FILL);
        float x = left;
        for (LineDataSet set : sets) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, pad, x + textH, pad + textH, paint);
            x += textH + pad;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, pad + textH * 0.9f, paint);
            x += paint.measureText(set.getLabel()) + 3 * pad;
        }

        // y 范围与坐标轴
        paint.setColor(Color.DKGRAY);
        canvas.drawText(maxText, pad, top + textH, paint);
        canvas.drawText(minText, pad, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // x 轴标签: 按标签宽度隔几个画一个，避免重叠
        int n = xVals.size();
        float stepX = n > 1 ? (right - left) / (n - 1) : 0;
        if (n > 0) {
            float labelW = paint.measureText(xVals.get(0)) + 2 * pad;
            int every = stepX > 0 ? Math.max(1, (int) Math.ceil(labelW / stepX)) : 1;
            for (int i = 0; i < n; i += every) {
                String label = xVals.get(i);
                float w = paint.measureText(label);
                float lx = Math.max(0, Math.min(left + i * stepX - w / 2, getWidth() - w));
                canvas.drawText(label, lx, bottom + pad + textH, paint);
            }
        }

        // 折线与数据点
        for (LineDataSet set : sets) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float px = left + e.getXIndex() * stepX;
                float py = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                // Here the circle's radius follows the line width, while the library sizes
                // data-point circles separately from the line.
                canvas.drawCircle(px, py, set.getLineWidth() * density, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(0);
        }
    }
}
