/*
 * Gathers the choices for one payment request: gateway, plan, charity, voucher code and device id,
 * each with a plain accessor pair. Unset ints read as 0 and unset strings as null.
 */
package com.mirelor.hamahang.entities.payment;

public class PaymentParametersObject {
    /**
     * Package-private, like the other four fields, so classes in this package can read and write
     * them without the accessors.
     */
    int gatewayId;

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getCharityId() {
        return charityId;
    }

    public void setCharityId(int charityId) {
        this.charityId = charityId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    int planId;
    int charityId;
    String voucherCode;
    String deviceId;
}
