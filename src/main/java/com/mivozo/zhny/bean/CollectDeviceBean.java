/*
 * Read-only holder of one collection device's fields as parsed from server JSON. Every value,
 * Address, Registers and Timespan included, is kept as a string with no setter, so the fields are
 * filled only by deserialization.
 */
package com.mivozo.zhny.bean;

import com.mivozo.common.Base;

/**
 * 采集设备 (DeviceTable/GetAll); 字段名即服务器的 JSON 键
 */
public class CollectDeviceBean extends Base {

    private String ID;
    private String Name;
    private String Type;
    private String Address;
    private String StartAddress;
    private String Registers;
    private String Timespan;
    private String CreateTime;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public String getAddress() {
        return Address;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public String getRegisters() {
        return Registers;
    }

    public String getTimespan() {
        return Timespan;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
