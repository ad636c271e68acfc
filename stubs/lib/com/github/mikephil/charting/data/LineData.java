// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineData (not served here):
// the x labels and the line data sets of a LineChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private List<String> xVals;
    private List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
