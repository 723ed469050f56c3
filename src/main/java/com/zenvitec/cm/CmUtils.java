package com.zenvitec.cm;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CmUtils {
    private static Context s_applicationContext;

    public static Context getApplicationContext() {
        return s_applicationContext;
    }

    public static void setApplicationContext(Context context) {
        s_applicationContext = context.getApplicationContext();
    }

    /**
     * A Number, or a String that parses as a number, as double; anything else gives defaultValue.
     */
    public static double toDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Copies every byte of in to out. A read or write error is logged and ends the copy.
     */
    public static void copyStream(OutputStream out, InputStream in) {
        byte[] buffer = new byte[8192];
        try {
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (IOException e) {
            CmLog.error(e);
        }
    }
}
