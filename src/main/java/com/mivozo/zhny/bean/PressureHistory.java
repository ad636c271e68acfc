/*
 * Read-only pressure history row from server JSON: a time and four channel pressures, all strings
 * without setters.
 */
package com.mivozo.zhny.bean;

/**
 * 压力变送器历史记录 (报表 Type 3); 字段名即服务器的 JSON 键
 */
public class PressureHistory {

    private String Time;
    /**
     * Each channel is its own key, from Channel_1_Pressure to Channel_4_Pressure.
     */
    private String Channel_1_Pressure;
    private String Channel_2_Pressure;
    private String Channel_3_Pressure;
    private String Channel_4_Pressure;

    public String getTime() {
        return Time;
    }

    public String getChannel_1_Pressure() {
        return Channel_1_Pressure;
    }

    public String getChannel_2_Pressure() {
        return Channel_2_Pressure;
    }

    public String getChannel_3_Pressure() {
        return Channel_3_Pressure;
    }

    public String getChannel_4_Pressure() {
        return Channel_4_Pressure;
    }
}
