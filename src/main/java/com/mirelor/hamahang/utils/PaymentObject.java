package com.mirelor.hamahang.utils;

import com.mirelor.hamahang.entities.Credit;

/**
 * Answer to a payment request: a bank page to open (link, orderID), or the credit when no bank
 * step is needed.
 */
public class PaymentObject {
    String link;
    int orderID;
    Credit credit;

    public String getLink() {
        return link;
    }

    public int getOrderID() {
        return orderID;
    }

    public Credit getCredit() {
        return credit;
    }
}
