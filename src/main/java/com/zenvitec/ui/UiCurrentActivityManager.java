/*
 * Tracks the foreground Activity by recording it on resume and clearing it on pause; the other
 * lifecycle callbacks do nothing. One static instance serves the whole app.
 */
package com.zenvitec.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the resumed Activity; the Application registers it for the activities' lifecycle.
 */
public class UiCurrentActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final UiCurrentActivityManager s_instance = new UiCurrentActivityManager();
    /**
     * Null until the first resume, and again after the recorded activity pauses.
     */
    private Activity m_currentActivity;

    public static UiCurrentActivityManager getInstance() {
        return s_instance;
    }

    /**
     * The resumed Activity, or null when none is.
     */
    public Activity getCurrentActivity() {
        return m_currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        m_currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Because of the identity check, pausing an activity other than the recorded one leaves
        // the recorded one in place.
        if (m_currentActivity == activity) m_currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
