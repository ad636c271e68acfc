/*
 * Read-only group record filled from server JSON; ID, GroupName, GPRSNumber and CreateTime are all
 * strings without setters.
 */
package com.mivozo.zhny.bean;

import com.mivozo.common.Base;

/**
 * 采集设备组 (CollectDevice/GetList); 字段名即服务器的 JSON 键
 */
public class CollectGroupBean extends Base {

    private String ID;
    private String GroupName;
    private String GPRSNumber;
    private String CreateTime;

    public String getID() {
        return ID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getGPRSNumber() {
        return GPRSNumber;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
