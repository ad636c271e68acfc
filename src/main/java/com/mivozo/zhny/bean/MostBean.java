/*
 * Mutable holder for a parsed control-server reply: device type, command, code, success, name and
 * error as strings, plus a stats array.
 */
package com.mivozo.zhny.bean;

/**
 * 控制服务器回复的解析结果 (GsonUtils.getStateParam)
 */
public class MostBean {

    private String device_type;
    private String device_cmd;
    /**
     * device_code has a setter but no getter, so it can be filled in but not read back through
     * this class.
     */
    private String device_code;
    private String success;
    private String device_name;
    private String error;
    /**
     * stats is stored and returned as the same array reference, not a copy.
     */
    private String[] stats;

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_cmd() {
        return device_cmd;
    }

    public void setDevice_cmd(String device_cmd) {
        this.device_cmd = device_cmd;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String[] getStats() {
        return stats;
    }

    public void setStats(String[] stats) {
        this.stats = stats;
    }
}
