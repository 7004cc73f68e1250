package com.mirelor.hamahang.entities;

/**
 * One received push notification with the Persian date and time it was stored at.
 */
public class ParseObject {
    PushNotificationParameter parameters;
    String date;
    String time;

    public PushNotificationParameter getParameters() {
        return parameters;
    }

    public void setParameters(PushNotificationParameter parameters) {
        this.parameters = parameters;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
