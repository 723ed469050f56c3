package com.zenvitec.nt;

import android.content.Intent;

import com.zenvitec.cm.CmUtils;

/**
 * Talks to the Mazec input method, another app.
 */
public class NtMazecImsManager {
    public static final String ACTION_DICTIONARY_UPDATE_CHECK = "com.zenvitec.mazec.action.DICTIONARY_UPDATE_CHECK";

    /**
     * After a Mazec pack is bought, asks the input method to check its dictionaries.
     */
    public static void dictionaryUpdateCheckOnPurchaseOperation() {
        CmUtils.getApplicationContext().sendBroadcast(new Intent(ACTION_DICTIONARY_UPDATE_CHECK));
    }
}
