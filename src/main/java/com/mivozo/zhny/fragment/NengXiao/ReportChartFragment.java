/*
 * Shows one device's history records as a multi-line chart, with a row of check boxes that switch
 * single lines on and off. A caller passes a type code from "1" to "5" and a JSON array string to
 * setDatas. setDatas resets the selected lines to all of that type's lines, swaps in the matching
 * check box layout, wires its boxes through initTopBar and then draws through setChart. setChart
 * parses the JSON into that type's record class, sorts it by time, builds one data set per entry
 * of lineList and hands them to the chart. The box listeners edit lineList and redraw from the
 * type and JSON that setDatas stored, so setDatas has to run after onCreateView.
 */
package com.mivozo.zhny.fragment.NengXiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.reflect.TypeToken;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.FlowMeterHistory;
import com.mivozo.zhny.bean.PressureHistory;
import com.mivozo.zhny.bean.SoilMoisture;
import com.mivozo.zhny.bean.VoltageHistory;
import com.mivozo.zhny.bean.WeatherStation;
import com.mivozo.zhny.utils.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 报表的fragment
 */
public class ReportChartFragment extends Fragment {
    /**
     * datas1 to datas5 hold the list last parsed by setChart for types "1" to "5" in turn; each is
     * replaced, not appended to, on every redraw of its type.
     */
    private List<VoltageHistory> datas1 = new ArrayList<>();
    private List<FlowMeterHistory> datas2 = new ArrayList<>();
    private List<PressureHistory> datas3 = new ArrayList<>();
    private List<SoilMoisture> datas4 = new ArrayList<>();
    private List<WeatherStation> datas5 = new ArrayList<>();
    /**
     * The lines that are drawn, in the order their data sets and legend entries are added.
     * setDatas fills it with every line of the type, and each box listener adds or removes only
     * its own entry, so a line switched back on moves to the end of the list and of the legend.
     */
    private List<ShowLine> lineList = new ArrayList<>();
    //显示那几条线
    public enum ShowLine {
        /**
         * These are slot positions, not meanings: what LINEn plots depends on the type. For
         * example, LINE1 is the A phase voltage for type "1" but the 10 cm temperature for type
         * "4". A type with fewer lines never puts the higher slots into lineList.
         */
        LINE1, LINE2, LINE3, LINE4, LINE5, LINE6, LINE7
    }
    /**
     * The type code and raw JSON from the last setDatas call, reused by every box listener so that
     * a toggle can redraw without new input.
     */
    private String currentType;
    private String currentDatas;

    //用于放置对应器件复选框布局的容器
    private FrameLayout frameLayout;
    //下面是图表
    private LineChart mChart;
    //多选框
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    /**
     * checkBox5 to checkBox7 are looked up only for types with more than four lines, so for type
     * "3" they keep whatever an earlier call assigned.
     */
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox checkBox7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters on the layout's own root are not applied while
        // inflating; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_report_chart, null);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        mChart = (LineChart) view.findViewById(R.id.lineChart);
        mChart.resetTracking();
        mChart.setDrawGridBackground(false);
        // An empty description string keeps the chart's description text blank.
        mChart.setDescription("");
        mChart.setDrawBorders(false);
        // Dragging and scaling are on, while pinch zoom is off, so the X and Y axes zoom
        // separately instead of together.
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        XAxis xAxis = mChart.getXAxis();
        // The time labels go under the plot area.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend l = mChart.getLegend();
        // The legend has one entry per drawn data set, shown as a square in that line's colour.
        l.setForm(Legend.LegendForm.SQUARE);
        return view;
    }

    //根据器件类型初始化复选框并绑定监听
    public void initTopBar(String type, View view) {
        //设置复选框选择之后的监听,大多数类似的都是一放在一起
        checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) view.findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) view.findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) view.findViewById(R.id.checkBox4);
        // All boxes are checked before their listeners are attached, so this first check fires no
        // onCheckedChanged. If a listener were already attached, each line that setDatas already
        // listed would be added a second time and drawn twice.
        checkBox1.setChecked(true);
        checkBox2.setChecked(true);
        checkBox3.setChecked(true);
        checkBox4.setChecked(true);
        // Each listener mirrors its box into lineList and then redraws the whole chart from
        // currentType and currentDatas, which re-parses and re-sorts the JSON on every toggle.
        // onCheckedChanged fires only when the state really changes, so adds and removes alternate
        // for each box.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lineList.add(ShowLine.LINE1);
                } else {
                    // remove(Object) removes the enum value, not an index. Unchecking every box
                    // leaves lineList empty, and the chart is redrawn with x labels but no lines.
                    lineList.remove(ShowLine.LINE1);
                }
                setChart(currentType, currentDatas);
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lineList.add(ShowLine.LINE2);
                } else {
                    lineList.remove(ShowLine.LINE2);
                }
                setChart(currentType, currentDatas);
            }
        });
        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lineList.add(ShowLine.LINE3);
                } else {
                    lineList.remove(ShowLine.LINE3);
                }
                setChart(currentType, currentDatas);
            }
        });
        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lineList.add(ShowLine.LINE4);
                } else {
                    lineList.remove(ShowLine.LINE4);
                }
                setChart(currentType, currentDatas);
            }
        });
        if ("1".equals(type)) {
            //设置复选框选择之后的监听,checkBox5和checkBox6绑定设置
            checkBox5 = (CheckBox) view.findViewById(R.id.checkBox5);
            // For this type, boxes 5 and 6 drive LINE5 and LINE6, plotted from getBPhaseCurrent
            // and getCPhaseCurrent.
            checkBox6 = (CheckBox) view.findViewById(R.id.checkBox6);
            checkBox5.setChecked(true);
            checkBox6.setChecked(true);
            checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE5);
                    } else {
                        lineList.remove(ShowLine.LINE5);
                    }
                    setChart(currentType, currentDatas);
                }
            });
            checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE6);
                    } else {
                        lineList.remove(ShowLine.LINE6);
                    }
                    setChart(currentType, currentDatas);
                }
            });
        } else if ("2".equals(type)) {
            //设置复选框选择之后的监听
            checkBox5 = (CheckBox) view.findViewById(R.id.checkBox5);
            // Box 5 drives LINE5, plotted from getCumulativeWater, the last of this type's five
            // lines.
            checkBox5.setChecked(true);
            checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE5);
                    } else {
                        lineList.remove(ShowLine.LINE5);
                    }
                    setChart(currentType, currentDatas);
                }
            });
        } else if ("3".equals(type)) {

        } else if ("4".equals(type)) {
            //设置复选框选择之后的监听
            checkBox5 = (CheckBox) view.findViewById(R.id.checkBox5);
            // Boxes 5 and 6 drive LINE5 and LINE6, the 20 cm and 30 cm humidity readings.
            checkBox6 = (CheckBox) view.findViewById(R.id.checkBox6);
            checkBox5.setChecked(true);
            checkBox6.setChecked(true);
            checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE5);
                    } else {
                        lineList.remove(ShowLine.LINE5);
                    }
                    setChart(currentType, currentDatas);
                }
            });
            checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE6);
                    } else {
                        lineList.remove(ShowLine.LINE6);
                    }
                    setChart(currentType, currentDatas);
                }
            });
        } else if ("5".equals(type)) {
            //设置复选框选择之后的监听
            checkBox5 = (CheckBox) view.findViewById(R.id.checkBox5);
            // Boxes 5 to 7 drive LINE5 to LINE7, plotted from getCarbon, getRainfall and
            // getEvaporation.
            checkBox6 = (CheckBox) view.findViewById(R.id.checkBox6);
            checkBox7 = (CheckBox) view.findViewById(R.id.checkBox7);
            checkBox5.setChecked(true);
            checkBox6.setChecked(true);
            checkBox7.setChecked(true);
            checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE5);
                    } else {
                        lineList.remove(ShowLine.LINE5);
                    }
                    setChart(currentType, currentDatas);
                }
            });
            checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE6);
                    } else {
                        lineList.remove(ShowLine.LINE6);
                    }
                    setChart(currentType, currentDatas);
                }
            });
            checkBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lineList.add(ShowLine.LINE7);
                    } else {
                        lineList.remove(ShowLine.LINE7);
                    }
                    setChart(currentType, currentDatas);
                }
            });
        }
    }

    /**
     * Redraws the chart for one type from a JSON array string and the current lineList. Each
     * branch parses the string into its record class and sorts the records by time. It then builds
     * one x label per record, and for each selected line one Entry per record with the record's
     * position as its x index, so labels and points line up by index. A reading that
     * Float.parseFloat cannot read, or a null one, throws out of the method before setData, which
     * leaves the chart as it was. A type outside "1" to "5" matches no branch and changes nothing.
     */
    public void setChart(String type, String datas) {

        if ("1".equals(type)) {//电表
            // The parsed list replaces datas1, and the sort below reorders this list in place.
            datas1 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<VoltageHistory>>() {
            }.getType());
            //对内部数据进行排序
            Collections.sort(datas1, new Comparator<VoltageHistory>() {
                @Override
                public int compare(VoltageHistory o1, VoltageHistory o2) {
                    int ret = 0;
                    // Each time is formatted with CommonMethod.getFormatDate and parsed back with
                    // this pattern, so times are compared to the second. Records that differ only
                    // in milliseconds count as equal.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
                        Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
                        if (dt1.getTime() > dt2.getTime()) {
                            ret = 1;
                        } else if (dt1.getTime() < dt2.getTime()) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } catch (Exception e) {
                        // If parsing throws, ret stays 0 and the pair is treated as equal.
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
            // Labels are built after sorting, so label i belongs to the records at index i used as
            // the Entry x index below.
            List<String> xLabels=new ArrayList<>();//存储x轴标志
            for (int i = 0; i < datas1.size(); i++) {
                VoltageHistory bean = datas1.get(i);
                xLabels.add(CommonMethod.getFormatDate(bean.getTime()));
            }
            List<LineDataSet> dataSets = new ArrayList<>();
            // The outer loop follows lineList order, which sets the order of data sets and legend
            // entries.
            for (int i = 0; i < lineList.size(); i++) {
                ShowLine ls = lineList.get(i);
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 0; j < datas1.size(); j++) {
                    VoltageHistory bean = datas1.get(j);
                    if (ls == ShowLine.LINE1) {
                        Float val=Float.parseFloat(bean.getAPhaseVoltage());
                        // Negative readings are drawn as 0. For example, -1.5 becomes 0.0 while
                        // 220.3 is kept; NaN is not below 0 and passes through unchanged.
                        val=val<0?0:val;
                        // The Entry takes the value as y and the record's sorted position j as its
                        // x index.
                        values.add(new Entry(val, j));
                    }else if(ls==ShowLine.LINE2) {
                        Float val=Float.parseFloat(bean.getBPhaseVoltage());
                        val=val<0?0:val;
                        values.add(new Entry(val, j));
                    }else if(ls==ShowLine.LINE3) {
                        Float val=Float.parseFloat(bean.getCPhaseVoltage());
                        val=val<0?0:val;
                        values.add(new Entry(val, j));
                    }else if(ls==ShowLine.LINE4) {
                        Float val=Float.parseFloat(bean.getAPhaseCurrent());
                        val=val<0?0:val;
                        values.add(new Entry(val, j));
                    }else if(ls==ShowLine.LINE5) {
                        Float val=Float.parseFloat(bean.getBPhaseCurrent());
                        val=val<0?0:val;
                        values.add(new Entry(val, j));
                    }else {
                        // The else branch is LINE6, the C phase current. LINE6 is the highest slot
                        // this type's six boxes can put into lineList.
                        Float val=Float.parseFloat(bean.getCPhaseCurrent());
                        val=val<0?0:val;
                        values.add(new Entry(val, j));
                    }
                }
                // Each slot gets a fixed label and colour, so a line keeps its colour whatever
                // else is switched on.
                int color = ColorTemplate.LIBERTY_COLORS[0];
                LineDataSet dataSet;
                if (ls == ShowLine.LINE1) {
                    dataSet = new LineDataSet(values, "A相电压");
                    color = ColorTemplate.LIBERTY_COLORS[2];
                }  else if(ls==ShowLine.LINE2) {
                    dataSet = new LineDataSet(values, "B相电压");
                    color = ColorTemplate.JOYFUL_COLORS[1];
                }  else if(ls==ShowLine.LINE3) {
                    dataSet = new LineDataSet(values, "C相电压");
                    color = ColorTemplate.PASTEL_COLORS[4];
                }  else if(ls==ShowLine.LINE4) {
                    dataSet = new LineDataSet(values, "A相电流");
                    color = ColorTemplate.COLORFUL_COLORS[1];
                }  else if(ls==ShowLine.LINE5) {
                    dataSet = new LineDataSet(values, "B相电流");
                    color = ColorTemplate.VORDIPLOM_COLORS[0];
                }  else  {
                    dataSet = new LineDataSet(values, "C相电流");
                    color = ColorTemplate.VORDIPLOM_COLORS[2];
                }
                // Every line gets width 3, point circles in its own colour and no value text
                // beside the points.
                dataSet.setLineWidth(3f);
                dataSet.setColor(color);
                dataSet.setCircleColor(color);
                dataSet.setDrawValues(false);
                dataSets.add(dataSet);
            }
            // LineData pairs the shared x labels with all data sets. With lineList empty, it holds
            // only the labels.
            LineData line = new LineData(xLabels, dataSets);
            mChart.setData(line);
            // invalidate() makes the chart redraw with the data just set.
            mChart.invalidate();
        } else if ("2".equals(type)) {//流量计
            // Flow meter records go through the same steps as type "1", with five slots.
            datas2 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<FlowMeterHistory>>() {
            }.getType());
            //对内部数据进行排序
            Collections.sort(datas2, new Comparator<FlowMeterHistory>() {
                @Override
                public int compare(FlowMeterHistory o1, FlowMeterHistory o2) {
                    int ret = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
                        Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
                        if (dt1.getTime() > dt2.getTime()) {
                            ret = 1;
                        } else if (dt1.getTime() < dt2.getTime()) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
            List<String> xLabels=new ArrayList<>();//存储x轴标志
            for (int i = 0; i < datas2.size(); i++) {
                FlowMeterHistory bean = datas2.get(i);
                xLabels.add(CommonMethod.getFormatDate(bean.getTime()));
            }
            List<LineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < lineList.size(); i++) {
                ShowLine ls = lineList.get(i);
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 0; j < datas2.size(); j++) {
                    FlowMeterHistory bean = datas2.get(j);
                    if (ls == ShowLine.LINE1) {
                        Float flow = Float.parseFloat(bean.getFlow());
                        // Negative readings are drawn as 0, like the voltages.
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE2) {//流速
                        Float flow = Float.parseFloat(bean.getVelocity());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE3) {//流体百分比
                        Float flow = Float.parseFloat(bean.getPercentage());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE4) {//流体电导率
                        Float flow = Float.parseFloat(bean.getConductanceRatio());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else {
                        // The else branch is LINE5, the only slot left for this type, read from
                        // getCumulativeWater.
                        Float flow = Float.parseFloat(bean.getCumulativeWater());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    }
                }
                // Labels and colours for LINE1 to LINE4 match the colours type "1" uses for the
                // same slots. The last line takes VORDIPLOM_COLORS[2], as the last line of type
                // "1" does.
                int color = ColorTemplate.LIBERTY_COLORS[0];
                LineDataSet dataSet;
                if (ls == ShowLine.LINE1) {
                    dataSet = new LineDataSet(values, "瞬时流量");
                    color = ColorTemplate.LIBERTY_COLORS[2];
                } else if (ls == ShowLine.LINE2) {
                    dataSet = new LineDataSet(values, "瞬时流速");
                    color = ColorTemplate.JOYFUL_COLORS[1];
                } else if (ls == ShowLine.LINE3) {
                    dataSet = new LineDataSet(values, "流体百分比");
                    color = ColorTemplate.PASTEL_COLORS[4];
                } else if (ls == ShowLine.LINE4) {
                    dataSet = new LineDataSet(values, "流体电导体");
                    color = ColorTemplate.COLORFUL_COLORS[1];
                } else{
                    dataSet = new LineDataSet(values, "累计用水量");
                    color = ColorTemplate.VORDIPLOM_COLORS[2];
                }
                dataSet.setLineWidth(3f);
                dataSet.setColor(color);
                dataSet.setCircleColor(color);
                dataSet.setDrawValues(false);
                dataSets.add(dataSet);
            }
            LineData line = new LineData(xLabels, dataSets);
            mChart.setData(line);
            mChart.invalidate();
        } else if ("3".equals(type)) {
            // Pressure records have four channels, each clamped at 0. The else branch below is
            // LINE4, channel four.
            datas3 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<PressureHistory>>() {
            }.getType());
            //对内部数据进行排序
            Collections.sort(datas3, new Comparator<PressureHistory>() {
                @Override
                public int compare(PressureHistory o1, PressureHistory o2) {
                    int ret = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
                        Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
                        if (dt1.getTime() > dt2.getTime()) {
                            ret = 1;
                        } else if (dt1.getTime() < dt2.getTime()) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
            List<String> xLabels=new ArrayList<>();//存储x轴标志
            for (int i = 0; i < datas3.size(); i++) {
                PressureHistory bean = datas3.get(i);
                xLabels.add(CommonMethod.getFormatDate(bean.getTime()));
            }
            List<LineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < lineList.size(); i++) {
                ShowLine ls = lineList.get(i);
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 0; j < datas3.size(); j++) {
                    PressureHistory bean = datas3.get(j);
                    if (ls == ShowLine.LINE1) {
                        Float flow = Float.parseFloat(bean.getChannel_1_Pressure());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE2) {
                        Float flow = Float.parseFloat(bean.getChannel_2_Pressure());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE3) {
                        Float flow = Float.parseFloat(bean.getChannel_3_Pressure());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else {
                        Float flow = Float.parseFloat(bean.getChannel_4_Pressure());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    }
                }
                int color = ColorTemplate.LIBERTY_COLORS[0];
                LineDataSet dataSet;
                if (ls == ShowLine.LINE1) {
                    dataSet = new LineDataSet(values, "通道一");
                    color = ColorTemplate.LIBERTY_COLORS[2];
                } else if (ls == ShowLine.LINE2) {
                    dataSet = new LineDataSet(values, "通道二");
                    color = ColorTemplate.JOYFUL_COLORS[1];
                } else if (ls == ShowLine.LINE3) {
                    dataSet = new LineDataSet(values, "通道三");
                    color = ColorTemplate.PASTEL_COLORS[4];
                } else {
                    // Channel four takes VORDIPLOM_COLORS[2], the colour the other types give
                    // their last line, not the COLORFUL_COLORS[1] they give LINE4.
                    dataSet = new LineDataSet(values, "通道四");
                    color = ColorTemplate.VORDIPLOM_COLORS[2];
                }
                dataSet.setLineWidth(3f);
                dataSet.setColor(color);
                dataSet.setCircleColor(color);
                dataSet.setDrawValues(false);
                dataSets.add(dataSet);
            }
            LineData line = new LineData(xLabels, dataSets);
            mChart.setData(line);
            mChart.invalidate();
        } else if ("4".equals(type)) {
            // In soil records, slots 1 to 3 are temperatures at 10, 20 and 30 cm and slots 4 to 6
            // are humidity at the same depths.
            datas4 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<SoilMoisture>>() {
            }.getType());
            //对内部数据进行排序
            Collections.sort(datas4, new Comparator<SoilMoisture>() {
                @Override
                public int compare(SoilMoisture o1, SoilMoisture o2) {
                    int ret = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
                        Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
                        if (dt1.getTime() > dt2.getTime()) {
                            ret = 1;
                        } else if (dt1.getTime() < dt2.getTime()) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
            List<String> xLabels=new ArrayList<>();//存储x轴标志
            for (int i = 0; i < datas4.size(); i++) {
                SoilMoisture bean = datas4.get(i);
                xLabels.add(CommonMethod.getFormatDate(bean.getTime()));
            }
            List<LineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < lineList.size(); i++) {
                ShowLine ls = lineList.get(i);
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 0; j < datas4.size(); j++) {
                    SoilMoisture bean = datas4.get(j);
                    if (ls == ShowLine.LINE1) {
                        // Temperatures go below zero, so they are drawn as read, unclamped.
                        Float flow = Float.parseFloat(bean.getTemperature_10cm());
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE2) {
                        // The 20 cm and 30 cm temperatures are also left unclamped, so a reading
                        // of -4.0 is plotted as -4.0.
                        Float flow = Float.parseFloat(bean.getTemperature_20cm());
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE3) {
                        Float flow = Float.parseFloat(bean.getTemperature_30cm());
                        values.add(new Entry(flow, j));
                    }  else if (ls == ShowLine.LINE4) {
                        Float flow = Float.parseFloat(bean.getHumidity_10cm());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE5) {
                        Float flow = Float.parseFloat(bean.getHumidity_20cm());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else {
                        // The else branch is LINE6, the humidity at 30 cm.
                        Float flow = Float.parseFloat(bean.getHumidity_30cm());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    }
                }
                int color = ColorTemplate.LIBERTY_COLORS[0];
                LineDataSet dataSet;
                if (ls == ShowLine.LINE1) {
                    dataSet = new LineDataSet(values, "温度10cm");
                    color = ColorTemplate.LIBERTY_COLORS[2];
                } else if (ls == ShowLine.LINE2) {
                    dataSet = new LineDataSet(values, "温度20cm");
                    color = ColorTemplate.JOYFUL_COLORS[1];
                } else if (ls == ShowLine.LINE3) {
                    dataSet = new LineDataSet(values, "温度30cm");
                    color = ColorTemplate.PASTEL_COLORS[4];
                } else if (ls == ShowLine.LINE4) {
                    dataSet = new LineDataSet(values, "湿度10cm");
                    color = ColorTemplate.COLORFUL_COLORS[1];
                } else if (ls == ShowLine.LINE5) {
                    dataSet = new LineDataSet(values, "湿度20cm");
                    color = ColorTemplate.VORDIPLOM_COLORS[0];
                } else {
                    dataSet = new LineDataSet(values, "湿度30cm");
                    color = ColorTemplate.VORDIPLOM_COLORS[2];
                }
                dataSet.setLineWidth(3f);
                dataSet.setColor(color);
                dataSet.setCircleColor(color);
                dataSet.setDrawValues(false);
                dataSets.add(dataSet);
            }
            LineData line = new LineData(xLabels, dataSets);
            mChart.setData(line);
            mChart.invalidate();
        } else if ("5".equals(type)) {
            // Weather station records use all seven slots, the only type that does.
            datas5 = GsonUtils.getListFromJSON(datas, new TypeToken<ArrayList<WeatherStation>>() {
            }.getType());
            //对内部数据进行排序
            Collections.sort(datas5, new Comparator<WeatherStation>() {
                @Override
                public int compare(WeatherStation o1, WeatherStation o2) {
                    int ret = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date dt1 = sdf.parse(CommonMethod.getFormatDate(o2.getTime()));
                        Date dt2 = sdf.parse(CommonMethod.getFormatDate(o1.getTime()));
                        if (dt1.getTime() > dt2.getTime()) {
                            ret = 1;
                        } else if (dt1.getTime() < dt2.getTime()) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
            List<String> xLabels=new ArrayList<>();//存储x轴标志
            for (int i = 0; i < datas5.size(); i++) {
                WeatherStation bean = datas5.get(i);
                xLabels.add(CommonMethod.getFormatDate(bean.getTime()));
            }
            List<LineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < lineList.size(); i++) {
                ShowLine ls = lineList.get(i);
                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 0; j < datas5.size(); j++) {
                    WeatherStation bean = datas5.get(j);
                    if (ls == ShowLine.LINE1) {
                        // the air temperature, like the soil's, is drawn unclamped
                        Float flow = Float.parseFloat(bean.getAtmosphericTemperature());
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE2) {
                        Float flow = Float.parseFloat(bean.getAtmosphericHumidity());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE3) {
                        Float flow = Float.parseFloat(bean.getWindSpeed());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE4) {
                        // Wind direction is also run through parseFloat and the zero clamp, like
                        // the other fields but the temperature.
                        Float flow = Float.parseFloat(bean.getWindDirection());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else if (ls == ShowLine.LINE5) {
                        Float flow = Float.parseFloat(bean.getCarbon());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    }else if (ls == ShowLine.LINE6) {
                        Float flow = Float.parseFloat(bean.getRainfall());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    } else  {
                        // The else branch is LINE7, the evaporation reading. Only this type's
                        // layout has a seventh box, so only here does the slot get its own value.
                        Float flow = Float.parseFloat(bean.getEvaporation());
                        flow=flow<0?0:flow;
                        values.add(new Entry(flow, j));
                    }
                }
                int color = ColorTemplate.LIBERTY_COLORS[0];
                LineDataSet dataSet;
                if (ls == ShowLine.LINE1) {
                    dataSet = new LineDataSet(values, "空气温度");
                    color = ColorTemplate.LIBERTY_COLORS[2];
                } else if (ls == ShowLine.LINE2) {
                    dataSet = new LineDataSet(values, "空气湿度");
                    color = ColorTemplate.JOYFUL_COLORS[1];
                } else if (ls == ShowLine.LINE3) {
                    dataSet = new LineDataSet(values, "风速");
                    color = ColorTemplate.PASTEL_COLORS[4];
                } else if (ls == ShowLine.LINE4) {
                    dataSet = new LineDataSet(values, "风向");
                    color = ColorTemplate.COLORFUL_COLORS[1];
                } else if (ls == ShowLine.LINE5) {
                    dataSet = new LineDataSet(values, "CO2浓度");
                    color = ColorTemplate.VORDIPLOM_COLORS[0];
                } else if (ls == ShowLine.LINE6) {
                    dataSet = new LineDataSet(values, "降雨量");
                    // LINE6 uses VORDIPLOM_COLORS[1], a colour no other type uses.
                    color = ColorTemplate.VORDIPLOM_COLORS[1];
                } else  {
                    dataSet = new LineDataSet(values, "蒸发量");
                    color = ColorTemplate.VORDIPLOM_COLORS[2];
                }
                dataSet.setLineWidth(3f);
                dataSet.setColor(color);
                dataSet.setCircleColor(color);
                dataSet.setDrawValues(false);
                dataSets.add(dataSet);
            }
            LineData line = new LineData(xLabels, dataSets);
            mChart.setData(line);
            mChart.invalidate();
        }
    }

    //设置对应的显示内容
    public void setDatas(String type, String datas) {
        // Clearing first keeps the slots of a previous type from carrying over. For example, LINE7
        // from type "5" would otherwise still be drawn after switching to type "1".
        this.lineList.clear();
        // The type and JSON are stored before initTopBar, so any later toggle redraws this data.
        this.currentType = type;
        this.currentDatas = datas;
        if ("1".equals(type)) {
            // Six slots, in box order, for the six boxes of the voltage layout.
            this.lineList.add(ShowLine.LINE1);
            this.lineList.add(ShowLine.LINE2);
            this.lineList.add(ShowLine.LINE3);
            this.lineList.add(ShowLine.LINE4);
            this.lineList.add(ShowLine.LINE5);
            this.lineList.add(ShowLine.LINE6);
            //显示适配器类型，对应相关器件的View
            View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_voltage_chart, null);
            frameLayout.removeAllViews();//先移除FrameLayout中的所有View，然后添加新的，否则重叠
            frameLayout.addView(flowLayout);
            // initTopBar runs before setChart so the boxes get checked without firing their
            // listeners. The chart is then drawn once with the full lineList.
            initTopBar(type, flowLayout);
            setChart(type, datas);

        } else if ("2".equals(type)) {
            // Five slots for the five boxes of the flow layout.
            this.lineList.add(ShowLine.LINE1);
            this.lineList.add(ShowLine.LINE2);
            this.lineList.add(ShowLine.LINE3);
            this.lineList.add(ShowLine.LINE4);
            this.lineList.add(ShowLine.LINE5);
            //显示适配器类型，对应相关器件的View
            View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_flow_chart, null);
            frameLayout.removeAllViews();//先移除FrameLayout中的所有View，然后添加新的，否则重叠
            frameLayout.addView(flowLayout);
            initTopBar(type, flowLayout);
            setChart(type, datas);
        } else if ("3".equals(type)) {
            // Four slots, one per pressure channel box.
            this.lineList.add(ShowLine.LINE1);
            this.lineList.add(ShowLine.LINE2);
            this.lineList.add(ShowLine.LINE3);
            this.lineList.add(ShowLine.LINE4);
            //显示适配器类型，对应相关器件的View
            View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_pressure_chart, null);
            frameLayout.removeAllViews();//先移除FrameLayout中的所有View，然后添加新的，否则重叠
            frameLayout.addView(flowLayout);
            initTopBar(type, flowLayout);
            setChart(type, datas);
        } else if ("4".equals(type)) {
            // Six slots, three temperatures and three humidities.
            this.lineList.add(ShowLine.LINE1);
            this.lineList.add(ShowLine.LINE2);
            this.lineList.add(ShowLine.LINE3);
            this.lineList.add(ShowLine.LINE4);
            this.lineList.add(ShowLine.LINE5);
            this.lineList.add(ShowLine.LINE6);
            //显示适配器类型，对应相关器件的View
            View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_soilmoisture_chart, null);
            frameLayout.removeAllViews();//先移除FrameLayout中的所有View，然后添加新的，否则重叠
            frameLayout.addView(flowLayout);
            initTopBar(type, flowLayout);
            setChart(type, datas);
        } else if ("5".equals(type)) {
            // Seven slots, one for each weather station box.
            this.lineList.add(ShowLine.LINE1);
            this.lineList.add(ShowLine.LINE2);
            this.lineList.add(ShowLine.LINE3);
            this.lineList.add(ShowLine.LINE4);
            this.lineList.add(ShowLine.LINE5);
            this.lineList.add(ShowLine.LINE6);
            this.lineList.add(ShowLine.LINE7);
            //显示适配器类型，对应相关器件的View
            View flowLayout = getActivity().getLayoutInflater().inflate(R.layout.adpter_weatherstation_chart, null);
            frameLayout.removeAllViews();//先移除FrameLayout中的所有View，然后添加新的，否则重叠
            frameLayout.addView(flowLayout);
            initTopBar(type, flowLayout);
            setChart(type, datas);
        }
    }


}
