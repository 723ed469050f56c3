package com.zenvitec.dm.fw;

import java.util.Date;

public class DmUtils {

    /**
     * The date that lies the given seconds after 1970-01-01 00:00 UTC.
     */
    public static Date dateFromNumber(double seconds) {
        return new Date(Math.round(seconds * 1000.0));
    }
}
