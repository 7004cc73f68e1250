/*
 * Pairs a Current string with a next string through plain accessors; both start null and nothing
 * here links or checks them.
 */
package com.mirelor.hamahang.entities;

public class DecisionModel {
    String Current;
    String next;

    public String getCurrent() {
        return Current;
    }

    public void setCurrent(String current) {
        Current = current;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
