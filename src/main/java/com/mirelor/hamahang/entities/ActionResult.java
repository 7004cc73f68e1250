/*
 * Carries whether an action succeeded, written through setSuccess.
 */
package com.mirelor.hamahang.entities;

public class ActionResult {
    boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
