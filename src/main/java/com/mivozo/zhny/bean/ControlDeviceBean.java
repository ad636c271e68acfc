/*
 * Read-only controller record from server JSON in which every field is a string. ControlGroupName
 * is the only field with a setter, so it can be filled in after parsing.
 */
package com.mivozo.zhny.bean;

import com.mivozo.common.Base;

/**
 * 控制器 (ControlType/GetList, ControlType/GetPumpDevice); 字段名即服务器的 JSON 键
 */
public class ControlDeviceBean extends Base {

    private String ID;
    private String Name;
    private String Number;
    private String GPRSNumber;
    private String ControlDeviceID;
    private String DeviceType;
    /**
     * State is a string like every other field and is not interpreted here.
     */
    private String State;
    private String ControlGroupName;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }

    public String getGPRSNumber() {
        return GPRSNumber;
    }

    public String getControlDeviceID() {
        return ControlDeviceID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getState() {
        return State;
    }

    public String getControlGroupName() {
        return ControlGroupName;
    }

    public void setControlGroupName(String ControlGroupName) {
        this.ControlGroupName = ControlGroupName;
    }
}
