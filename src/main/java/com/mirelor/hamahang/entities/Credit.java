/*
 * Holds a credit record: a credibility flag plus two date strings, creditDate and
 * persianCreditDate, each set on its own with no conversion between them.
 */
package com.mirelor.hamahang.entities;

public class Credit {
    private String creditDate;
    /**
     * A boxed Boolean, so it stays null until set and getIsCredible can return null.
     */
    private Boolean isCredible;
    private String persianCreditDate;

    public String getCreditDate() {
        return creditDate;
    }

    public void setCreditDate(String creditDate) {
        this.creditDate = creditDate;
    }

    public Boolean getIsCredible() {
        return isCredible;
    }

    public void setIsCredible(Boolean isCredible) {
        this.isCredible = isCredible;
    }

    public String getPersianCreditDate() {
        return persianCreditDate;
    }

    public void setPersianCreditDate(String persianCreditDate) {
        this.persianCreditDate = persianCreditDate;
    }
}
