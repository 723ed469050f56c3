package com.zenvitec.nt.notify;

import android.content.Context;

import com.zenvitec.cm.CmUtils;

/**
 * System information that the app keeps on the device.
 */
public class NtSysInfoManager {

    /**
     * The saved value, or null when there is none.
     */
    public static String GetStringData(String key) {
        return CmUtils.getApplicationContext().getSharedPreferences("NtSysInfo", Context.MODE_PRIVATE).getString(key, null);
    }
}
