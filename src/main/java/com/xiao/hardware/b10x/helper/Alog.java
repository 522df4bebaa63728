/*
 * Error-level log lines under one tag.
 */
package com.xiao.hardware.b10x.helper;

import android.util.Log;

public class Alog {
    private static final String TAG = "Alog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
