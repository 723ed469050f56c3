/*
 * Keeps the ids of products on trial in the private preferences file NtTrial and removes one on
 * request. The single shared instance opens the file through the application context on every
 * call.
 */
package com.zenvitec.nt;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvitec.cm.CmUtils;

/**
 * The products that are being tried, kept on the device.
 */
public class NtTrialManager {
    private static final NtTrialManager s_instance = new NtTrialManager();

    public static NtTrialManager getInstance() {
        return s_instance;
    }

    private SharedPreferences tryingProducts() {
        return CmUtils.getApplicationContext().getSharedPreferences("NtTrial", Context.MODE_PRIVATE);
    }

    public void removeTryingProduct(String productId) {
        // apply writes in the background, and removing an id that is not stored leaves the file
        // unchanged.
        tryingProducts().edit().remove(productId).apply();
    }
}
