package com.zenvitec.noteanytime;

import android.app.Application;

import com.zenvitec.cm.CmUtils;
import com.zenvitec.ui.UiCurrentActivityManager;

/**
 * The app's Application: hands its context to CmUtils and follows the resumed Activity.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CmUtils.setApplicationContext(this);
        registerActivityLifecycleCallbacks(UiCurrentActivityManager.getInstance());
    }
}
