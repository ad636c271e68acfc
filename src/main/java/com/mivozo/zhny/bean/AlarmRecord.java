/*
 * Mutable record holding an alarm message, a user id and cz_time as strings, each with a getter
 * and a setter.
 */
package com.mivozo.zhny.bean;

/**
 * 报警记录 (t_alarm_record)
 */
public class AlarmRecord {

    private String text_message;
    private String userId;
    private String cz_time;

    public String getText_message() {
        return text_message;
    }

    public void setText_message(String text_message) {
        this.text_message = text_message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCz_time() {
        return cz_time;
    }

    public void setCz_time(String cz_time) {
        this.cz_time = cz_time;
    }
}
