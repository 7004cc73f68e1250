/*
 * Forwards messages to android.util.Log under one tag, but only after setDEBUG(true); by default
 * nothing is logged. The tag defaults to the FFmpeg class name and can be changed with setTAG.
 */
package com.mirelor.libffmpeg;

class Log {

    private static String TAG = FFmpeg.class.getSimpleName();

    private static boolean DEBUG = false;

    static void setDEBUG(boolean DEBUG) {
        Log.DEBUG = DEBUG;
    }

    static void setTAG(String TAG) {
        Log.TAG = TAG;
    }

    static void d(Object msg) {
        if (DEBUG) {
            // A null message is logged as the text "null", because the else branch evaluates null
            // + "".
            android.util.Log.d(TAG, msg != null ? msg.toString() : null + "");
        }
    }

    static void e(Object msg) {
        if (DEBUG) {
            android.util.Log.e(TAG, msg != null ? msg.toString() : null + "");
        }
    }

    static void w(Object msg) {
        if (DEBUG) {
            android.util.Log.w(TAG, msg != null ? msg.toString() : null + "");
        }
    }

    static void i(Object msg) {
        if (DEBUG) {
            android.util.Log.i(TAG, msg != null ? msg.toString() : null + "");
        }
    }

    static void v(Object msg) {
        if (DEBUG) {
            android.util.Log.v(TAG, msg != null ? msg.toString() : null + "");
        }
    }

    static void e(Object msg, Throwable throwable) {
        if (DEBUG) {
            android.util.Log.e(TAG, msg != null ? msg.toString() : null + "", throwable);
        }
    }

    static void e(Throwable throwable) {
        if (DEBUG) {
            // Logs the throwable with an empty message.
            android.util.Log.e(TAG, "", throwable);
        }
    }

}
