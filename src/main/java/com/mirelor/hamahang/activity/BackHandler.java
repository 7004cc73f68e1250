/*
 * Declares a single back-press callback that returns a boolean result.
 */
package com.mirelor.hamahang.activity;

public interface BackHandler {
    boolean onBackPressed();
}
