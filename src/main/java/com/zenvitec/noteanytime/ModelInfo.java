package com.zenvitec.noteanytime;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenvitec.cm.CmLog;
import com.zenvitec.cm.CmUtils;

public class ModelInfo {

    /**
     * The versionName of the app's manifest, or null when the package can't be read.
     */
    public static String getProductVersion() {
        Context context = CmUtils.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CmLog.error(e);
            return null;
        }
    }
}
