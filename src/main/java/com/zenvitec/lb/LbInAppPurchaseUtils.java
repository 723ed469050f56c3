/*
 * Helpers for in-app purchases. They test product IDs against the constant arrays, check the
 * network, keep the app's own purchase record in the private preferences file "LbPurchaseInfo",
 * and show alerts on the current Activity through the UI thread. The network and record helpers
 * use CmUtils' application context, so MainApplication must have set it first. isPurchaseProduct
 * joins the record with the store's answer from LbInAppPurchaseManager.isOwned.
 */
package com.zenvitec.lb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cm.CmUtils;
import com.zenvitec.noteanytime.R;
import com.zenvitec.ui.UiCurrentActivityManager;

import java.util.Arrays;

public class LbInAppPurchaseUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) CmUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info and counts as offline; a network that is still
        // connecting counts as offline too.
        return info != null && info.isConnected();
    }

    public static boolean isGoldServiceProductId(String productId) {
        return Arrays.asList(LbInAppPurchaseConstants.NRS_GOLDSERVICE_PRODUCT_IDS).contains(productId);
    }

    public static boolean isShareServiceExtentionProductId(String productId) {
        return Arrays.asList(LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS).contains(productId);
    }

    public static boolean isMazecProduct(String productId) {
        return Arrays.asList(LbInAppPurchaseConstants.FUNCTION_MAZEC2_PRODUCT_IDS).contains(productId);
    }

    /**
     * The share-extension term product for that many remaining months (1 to 12), or null.
     */
    public static String canPurchaseShareExtentionTermProductId(int remainingMonths) {
        // The remaining months index the share-extension array directly, so 0, negatives and any
        // index past its end give null; for example, 3 gives the array's fourth entry.
        if (remainingMonths < 1 || remainingMonths >= LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS.length) {
            return null;
        }
        return LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS[remainingMonths];
    }

    /** The app's own record of its purchases. */
    private static SharedPreferences purchaseInfo() {
        return CmUtils.getApplicationContext().getSharedPreferences("LbPurchaseInfo", Context.MODE_PRIVATE);
    }

    public static void purchasedProduct(String productId) {
        // The record uses two keys per product: the ID itself for the bought flag and the ID plus
        // ".date" for the time, so product "p" stores "p" and "p.date". apply writes in the
        // background.
        purchaseInfo().edit().putBoolean(productId, true).apply();
    }

    public static void savePurchaseDate(String productId, long purchaseTime) {
        purchaseInfo().edit().putLong(productId + ".date", purchaseTime).apply();
    }

    /**
     * Bought by the app's record, or by the purchases the store reports.
     */
    public static boolean isPurchaseProduct(String productId) {
        // A true local flag returns at once and skips the store query; otherwise isOwned asks the
        // store on this thread.
        return purchaseInfo().getBoolean(productId, false) || LbInAppPurchaseManager.getInstance().isOwned(productId);
    }

    public static void clearAllPurchaseInfo() {
        // Removes every key in the file, flags and dates alike.
        purchaseInfo().edit().clear().apply();
    }

    public static void showOfflineMessage() {
        showMessage(R.string.InAppPurchase_Msg_Offline, null);
    }

    public static void showPurchasedMessage() {
        showPurchasedMessage(null);
    }

    public static void showPurchasedMessage(DialogInterface.OnClickListener listener) {
        showMessage(R.string.InAppPurchase_Msg_Purchased, listener);
    }

    public static void showAlreadyPurchasedMessage() {
        showMessage(R.string.InAppPurchase_Msg_AlreadyPurchased, null);
    }

    public static void showRestoredMessage(DialogInterface.OnClickListener listener) {
        showMessage(R.string.InAppPurchase_Msg_Restored, listener);
    }

    public static void showSuspendedPurchaseRestoredMessage(DialogInterface.OnClickListener listener) {
        showMessage(R.string.InAppPurchase_Msg_SuspendedRestored, listener);
    }

    public static void showNoRestoreProductsMessage(DialogInterface.OnClickListener listener) {
        showMessage(R.string.InAppPurchase_Msg_NoRestoreProducts, listener);
    }

    public static void showPostPurchaseRestoreFailedMessage() {
        showMessage(R.string.InAppPurchase_Msg_RestoreFailed, null);
    }

    /**
     * An alert with the message and OK, on the current Activity (none shows without one).
     */
    private static void showMessage(final int messageId, final DialogInterface.OnClickListener listener) {
        // On the main thread the dialog is built at once, and from another thread it is posted; a
        // null listener leaves OK to only close the alert.
        CmTaskManager.getInstance().safeRunOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = UiCurrentActivityManager.getInstance().getCurrentActivity();
                // With no current Activity the message is dropped, not queued.
                if (activity != null) {
                    new AlertDialog.Builder(activity).setMessage(messageId).setPositiveButton(android.R.string.ok, listener).show();
                }
            }
        });
    }
}
