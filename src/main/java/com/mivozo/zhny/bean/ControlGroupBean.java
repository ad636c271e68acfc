/*
 * Read-only control group record from server JSON; ID, GroupName, GPRSNumber, CoorNumber and
 * GroupType are all strings without setters.
 */
package com.mivozo.zhny.bean;

import com.mivozo.common.Base;

/**
 * 控制设备组 (ControlDevice/GetList); 字段名即服务器的 JSON 键
 */
public class ControlGroupBean extends Base {

    private String ID;
    private String GroupName;
    private String GPRSNumber;
    private String CoorNumber;
    private String GroupType;

    public String getID() {
        return ID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getGPRSNumber() {
        return GPRSNumber;
    }

    public String getCoorNumber() {
        return CoorNumber;
    }

    public String getGroupType() {
        return GroupType;
    }
}
