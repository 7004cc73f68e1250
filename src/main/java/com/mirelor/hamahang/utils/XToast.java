/*
 * Static shortcuts that show a toast with the given text for the system short or long duration.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;
import android.widget.Toast;

public class XToast {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void debug(String message) {
    }
}
