/*
 * A payment plan as read from the server. isSelected is the only field with a setter, so the
 * chosen-plan mark is the only value the app changes after reading.
 */
package com.mirelor.hamahang.entities.payment;

public class Plan {
    Integer planId;
    String planName;
    String message;
    String logo;
    boolean isSelected;

    public Integer getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getMessage() {
        return message;
    }

    public String getLogo() {
        return logo;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
