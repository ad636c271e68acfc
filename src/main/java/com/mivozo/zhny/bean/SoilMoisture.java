/*
 * Read-only soil record from server JSON: a time plus temperature and humidity at 10, 20 and 30
 * cm, all strings without setters.
 */
package com.mivozo.zhny.bean;

/**
 * 土壤墒情历史记录 (报表 Type 4); 字段名即服务器的 JSON 键
 */
public class SoilMoisture {

    private String Time;
    /**
     * Each depth and measure is its own key, so a new depth would need a new field and getter.
     */
    private String Temperature_10cm;
    private String Temperature_20cm;
    private String Temperature_30cm;
    private String Humidity_10cm;
    private String Humidity_20cm;
    private String Humidity_30cm;

    public String getTime() {
        return Time;
    }

    public String getTemperature_10cm() {
        return Temperature_10cm;
    }

    public String getTemperature_20cm() {
        return Temperature_20cm;
    }

    public String getTemperature_30cm() {
        return Temperature_30cm;
    }

    public String getHumidity_10cm() {
        return Humidity_10cm;
    }

    public String getHumidity_20cm() {
        return Humidity_20cm;
    }

    public String getHumidity_30cm() {
        return Humidity_30cm;
    }
}
