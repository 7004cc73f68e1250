/*
 * A plain holder with a getter and setter for most fields, but purchaseDate is set here and never
 * read back, and success is kept as a String, not a boolean.
 */
package com.mirelor.hamahang.entities.payment;

/**
 * A market purchase the server has not confirmed yet, kept to be reported again.
 */
public class PaymentFailObject {
    String gateWay;
    String planId;
    String orderId;
    String success;
    /**
     * Set through setPurchaseDate, and this class has no getter for it.
     */
    long purchaseDate;

    public String getGateWay() {
        return gateWay;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
