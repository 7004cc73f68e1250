/*
 * Carries one boolean result, which is false until setResult is called.
 */
package com.mirelor.hamahang.entities;

public class DetailsResult {

    boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

}
