/*
 * Holds one electricity-meter history record: its time and the voltage and current of phases A, B
 * and C, all as strings. There are no setters or constructor arguments, so only a reflective
 * binder can fill the fields.
 */
package com.mivozo.zhny.bean;

/**
 * 电表历史记录 (报表 Type 1); 字段名即服务器的 JSON 键
 */
public class VoltageHistory {

    private String Time;
    private String APhaseVoltage;
    private String BPhaseVoltage;
    private String CPhaseVoltage;
    private String APhaseCurrent;
    private String BPhaseCurrent;
    private String CPhaseCurrent;

    public String getTime() {
        return Time;
    }

    public String getAPhaseVoltage() {
        return APhaseVoltage;
    }

    public String getBPhaseVoltage() {
        return BPhaseVoltage;
    }

    public String getCPhaseVoltage() {
        return CPhaseVoltage;
    }

    public String getAPhaseCurrent() {
        return APhaseCurrent;
    }

    public String getBPhaseCurrent() {
        return BPhaseCurrent;
    }

    public String getCPhaseCurrent() {
        return CPhaseCurrent;
    }
}
