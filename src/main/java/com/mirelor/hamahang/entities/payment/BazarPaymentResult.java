/*
 * Holds the credit returned in a market payment answer, read only through its getter.
 */
package com.mirelor.hamahang.entities.payment;

import com.mirelor.hamahang.entities.Credit;

public class BazarPaymentResult {
    Credit credit;

    public Credit getCredit() {
        return credit;
    }
}
