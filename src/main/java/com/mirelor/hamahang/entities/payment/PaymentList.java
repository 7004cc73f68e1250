/*
 * Wraps the list of payment gateways that a response carries in its result field.
 */
package com.mirelor.hamahang.entities.payment;

import java.util.List;

public class PaymentList {
    List<Gateway> result;

    public List<Gateway> getResult() {
        return result;
    }
}
