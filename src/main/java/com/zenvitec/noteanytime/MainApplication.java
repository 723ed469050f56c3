package com.zenvitec.noteanytime;

import android.app.Application;

import com.zenvitec.cm.CmUtils;

/**
 * The app's Application: hands its context to CmUtils.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CmUtils.setApplicationContext(this);
    }
}
