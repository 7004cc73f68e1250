/*
 * Bundles a credit state with a message to show: a credibility flag, two date strings, and message
 * text with a type code and a show flag. String fields start as empty strings rather than null,
 * and the primitive fields start at false or 0, so a new instance reads as not credible with no
 * message to show.
 */
package com.mirelor.hamahang.entities;

public class DownloadCredit {

    boolean isCredible;
    String creditDate = "";
    String Message = "";
    String persianCreditDate = "";
    /**
     * A plain int code that this class stores without interpreting.
     */
    int MessageType;
    boolean ShowMessage;


    public boolean getIsCredible() {
        return isCredible;
    }

    public void setIsCredible(boolean isCredible) {
        this.isCredible = isCredible;
    }

    public String getCreditDate() {
        return creditDate;
    }

    public void setCreditDate(String creditDate) {
        this.creditDate = creditDate;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getPersianCreditDate() {
        return persianCreditDate;
    }

    public void setPersianCreditDate(String persianCreditDate) {
        this.persianCreditDate = persianCreditDate;
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public boolean isShowMessage() {
        return ShowMessage;
    }

    public void setShowMessage(boolean showMessage) {
        ShowMessage = showMessage;
    }
}
