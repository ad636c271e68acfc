/*
 * Read-only user record from server JSON with ID, UserName, VerifString, Region, Email and Phone,
 * all strings; it has no setters and does not extend Base.
 */
package com.mivozo.zhny.bean;

/**
 * 登录用户, Login/Register 的 ResultObject; 字段名即服务器的 JSON 键
 */
public class UserBean {

    private String ID;
    private String UserName;
    private String VerifString;
    private String Region;
    private String Email;
    private String Phone;

    public String getID() {
        return ID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getVerifString() {
        return VerifString;
    }

    public String getRegion() {
        return Region;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhone() {
        return Phone;
    }
}
