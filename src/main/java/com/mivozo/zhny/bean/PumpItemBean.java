/*
 * Holds one pump or valve entry for the control screen; every field can be set, but only position
 * can be read back through this class.
 */
package com.mivozo.zhny.bean;

/**
 * 控制界面上的一个泵或阀门
 */
public class PumpItemBean {

    private String pumpName;
    private String device_code;
    private String GPRS_code;
    /**
     * device_state is an int, while device_code and GPRS_code are strings.
     */
    private int device_state;
    private int position;

    public void setPumpName(String pumpName) {
        this.pumpName = pumpName;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setGPRS_code(String GPRS_code) {
        this.GPRS_code = GPRS_code;
    }

    public void setDevice_state(int device_state) {
        this.device_state = device_state;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
