/*
 * Writes debug and error lines to the Android log under one tag; the one-argument error logs the
 * exception's own message, as the text "null" when it has none.
 */
package com.zenvitec.cm;

import android.util.Log;

public class CmLog {
    private static final String TAG = "zenvitec";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}
