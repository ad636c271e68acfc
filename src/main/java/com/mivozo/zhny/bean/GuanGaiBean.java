/*
 * Read-only land record from server JSON with ID, Name, ControlDeviceID and Type, all strings
 * without setters.
 */
package com.mivozo.zhny.bean;

import com.mivozo.common.Base;

/**
 * 条田 (Land/GetAllByUserID); 字段名即服务器的 JSON 键
 */
public class GuanGaiBean extends Base {

    private String ID;
    private String Name;
    private String ControlDeviceID;
    private String Type;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getControlDeviceID() {
        return ControlDeviceID;
    }

    public String getType() {
        return Type;
    }
}
