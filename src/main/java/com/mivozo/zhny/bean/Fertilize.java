/*
 * Read-only fertilizing record from server JSON: a time, a count, a land name and six manure
 * values, all strings without setters; it does not extend Base.
 */
package com.mivozo.zhny.bean;

/**
 * 施肥记录 (Fertilize/GetFertilize); 字段名即服务器的 JSON 键
 */
public class Fertilize {

    private String Time;
    private String FertilizeCount;
    private String LandName;
    /**
     * Manure1 to Manure6 are separate keys, so a seventh value would need a new field and getter.
     */
    private String Manure1;
    private String Manure2;
    private String Manure3;
    private String Manure4;
    private String Manure5;
    private String Manure6;

    public String getTime() {
        return Time;
    }

    public String getFertilizeCount() {
        return FertilizeCount;
    }

    public String getLandName() {
        return LandName;
    }

    public String getManure1() {
        return Manure1;
    }

    public String getManure2() {
        return Manure2;
    }

    public String getManure3() {
        return Manure3;
    }

    public String getManure4() {
        return Manure4;
    }

    public String getManure5() {
        return Manure5;
    }

    public String getManure6() {
        return Manure6;
    }
}
