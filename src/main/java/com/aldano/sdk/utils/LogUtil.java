/*
 * Sends info, error and debug messages to android.util.Log under the one tag AldaNoSDK, so all SDK
 * output can be filtered together.
 */
package com.aldano.sdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "AldaNoSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
