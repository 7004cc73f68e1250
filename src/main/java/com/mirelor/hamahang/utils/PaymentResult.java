/*
 * A payment check's answer: a status string, a message and the user's credit afterwards, all
 * read-only here.
 */
package com.mirelor.hamahang.utils;

import com.mirelor.hamahang.entities.Credit;

public class PaymentResult {
    String status;
    String message;
    Credit credit;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Credit getCredit() {
        return credit;
    }
}
