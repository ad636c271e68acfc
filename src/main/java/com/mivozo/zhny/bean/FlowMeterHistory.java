/*
 * Read-only flow meter history row from server JSON: a time and five readings, all kept as strings
 * with no setters.
 */
package com.mivozo.zhny.bean;

/**
 * 流量计历史记录 (报表 Type 2); 字段名即服务器的 JSON 键
 */
public class FlowMeterHistory {

    /**
     * Time is a string like the readings; no date parsing happens here.
     */
    private String Time;
    private String Flow;
    private String Velocity;
    private String Percentage;
    private String ConductanceRatio;
    private String CumulativeWater;

    public String getTime() {
        return Time;
    }

    public String getFlow() {
        return Flow;
    }

    public String getVelocity() {
        return Velocity;
    }

    public String getPercentage() {
        return Percentage;
    }

    public String getConductanceRatio() {
        return ConductanceRatio;
    }

    public String getCumulativeWater() {
        return CumulativeWater;
    }
}
