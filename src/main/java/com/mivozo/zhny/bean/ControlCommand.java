/*
 * Its fields have setters but no getters. Int fields left unset are sent as 0, and by default Gson
 * leaves out device_code and device_data when they are null.
 */
package com.mivozo.zhny.bean;

/**
 * 控制指令, 作为 _list 的一项经 Gson 发给控制服务器; 字段名即协议的键, 不能再加字段
 */
public class ControlCommand {

    private int device_cmd;
    private int[] device_code;
    private Object device_data;
    private int device_type;
    private int wirless_code;

    public void setDevice_cmd(int device_cmd) {
        this.device_cmd = device_cmd;
    }

    public void setDevice_code(int[] device_code) {
        this.device_code = device_code;
    }

    public void setDevice_data(Object device_data) {
        this.device_data = device_data;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setWirless_code(int wirless_code) {
        this.wirless_code = wirless_code;
    }
}
