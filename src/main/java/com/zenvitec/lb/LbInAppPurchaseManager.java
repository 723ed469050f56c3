/*
 * Wraps the store's BillingService for the app through a lazily made singleton. Prices are fetched
 * on a background thread and published whole in m_inventory. Purchases start with purchaseProduct,
 * which keeps one listener per product ID; the BillingService callback set up in the constructor
 * calls that listener once and drops it when a non-pending update for that product arrives.
 * restoreProductsAsync reads all purchases and rebuilds the list of pending ones that
 * hasIncompletePurchases reports. Each of the two collections is guarded by locking on itself.
 */
package com.zenvitec.lb;

import com.zenvitec.cm.CmLog;
import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.lb.iab.LbIabResult;
import com.zenvitec.lb.iab.LbInventory;
import com.zenvitec.lb.iab.LbPurchaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import billing.BillingService;

/**
 * The app's side of the store's billing service: prices, purchases and their restore.
 */
public class LbInAppPurchaseManager {

    public interface QueryInventorySucceededListener {
        void onQueryInventorySucceeded(LbIabResult result, LbInventory inventory);
    }

    public interface OnPurchaseSucceededListener {
        void onPurchaseSucceeded(LbIabResult result, LbPurchaseInfo info);
    }

    public interface OnRestoredListener {
        void onRestoreFinished(List<LbPurchaseInfo> purchasedList, boolean showNoTargetMessage);

        void onRestoreFailed();
    }

    private static LbInAppPurchaseManager s_instance;

    /**
     * Starts with an empty price map, so getProductFormattedPrice gives null before init finishes;
     * volatile lets the inventory written by the background thread be seen by every thread.
     */
    private volatile LbInventory m_inventory = new LbInventory(new HashMap<String, String>());
    /** The listener of each purchase started and not paid yet. */
    private final HashMap<String, OnPurchaseSucceededListener> m_purchaseListeners = new HashMap<String, OnPurchaseSucceededListener>();
    /** Restored purchases that still await payment. */
    private final List<LbPurchaseInfo> m_incompletePurchases = new ArrayList<LbPurchaseInfo>();

    public static synchronized LbInAppPurchaseManager getInstance() {
        if (s_instance == null) s_instance = new LbInAppPurchaseManager();
        return s_instance;
    }

    private LbInAppPurchaseManager() {
        BillingService.getInstance().setPurchasesListener(new BillingService.PurchasesListener() {
            @Override
            public void onPurchasesUpdated(BillingService.Purchase purchase) {
                OnPurchaseSucceededListener listener;
                synchronized (m_purchaseListeners) {
                    // A pending update leaves the listener for a later paid one; a product with no
                    // listener, such as one not bought through purchaseProduct, gives null and
                    // nothing is called.
                    listener = purchase.pending ? null : m_purchaseListeners.remove(purchase.sku);
                }
                // The listener runs outside the lock, so it may start another purchase.
                if (listener != null) {
                    listener.onPurchaseSucceeded(new LbIabResult(BillingService.OK, "purchased"), new LbPurchaseInfo(purchase.sku, purchase.time));
                }
            }
        });
    }

    /**
     * Asks the store for the prices of these products, then calls the listener on the UI thread.
     */
    public void init(final QueryInventorySucceededListener listener, final List<String> productIds) {
        // Copied so the caller may change its list after init returns.
        final List<String> ids = new ArrayList<String>(productIds);
        CmTaskManager.getInstance().requestRunOnBackground(new Runnable() {
            @Override
            public void run() {
                final LbInventory inventory = new LbInventory(BillingService.getInstance().queryPrices(ids));
                m_inventory = inventory;
                // Called from a pool thread, this always posts the listener to the UI thread.
                CmTaskManager.getInstance().safeRunOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventorySucceeded(new LbIabResult(BillingService.OK, "inventory"), inventory);
                    }
                });
            }
        });
    }

    /**
     * The same for all of the app's products.
     */
    public void init(QueryInventorySucceededListener listener) {
        // The order is Mazec, then gold service, then share-extension IDs; an ID that appears in
        // two arrays is asked for twice.
        List<String> ids = new ArrayList<String>(Arrays.asList(LbInAppPurchaseConstants.FUNCTION_MAZEC2_PRODUCT_IDS));
        ids.addAll(Arrays.asList(LbInAppPurchaseConstants.NRS_GOLDSERVICE_PRODUCT_IDS));
        ids.addAll(Arrays.asList(LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS));
        init(listener, ids);
    }

    public String getProductFormattedPrice(String productId) {
        return m_inventory.getPrice(productId);
    }

    /**
     * Starts buying the product; the listener is called once the store reports it paid.
     * @return 1 when the account owns it already, else 0
     */
    public int purchaseProduct(String productId, OnPurchaseSucceededListener listener) {
        int response = BillingService.getInstance().launchPurchaseFlow(productId);
        if (response == BillingService.ALREADY_OWNED) {
            return 1;
        }
        // Only an unpaid answer keeps the listener, and a second purchase of the same product
        // before payment replaces the first one's listener. Any other answer returns 0 with no
        // listener kept.
        if (response == BillingService.UNPAID) {
            synchronized (m_purchaseListeners) {
                m_purchaseListeners.put(productId, listener);
            }
        }
        CmLog.debug("[LbInAppPurchaseManager] purchase of " + productId + " not paid yet: " + response);
        return 0;
    }

    /**
     * Reads the account's purchases in the background; fails when the store can't be reached.
     */
    public void restoreProductsAsync(final OnRestoredListener listener, final boolean showNoTargetMessage) {
        CmTaskManager.getInstance().requestRunOnBackground(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on the pool thread, not the UI thread.
                if (!LbInAppPurchaseUtils.isNetworkAvailable()) {
                    listener.onRestoreFailed();
                    return;
                }
                List<LbPurchaseInfo> restored = new ArrayList<LbPurchaseInfo>();
                // Clearing and refilling under the lock means hasIncompletePurchases sees the old
                // list or the new one, never a partly filled one.
                synchronized (m_incompletePurchases) {
                    m_incompletePurchases.clear();
                    for (BillingService.Purchase purchase : BillingService.getInstance().queryPurchases()) {
                        LbPurchaseInfo info = new LbPurchaseInfo(purchase.sku, purchase.time);
                        // restored holds every purchase, paid or pending; only pending ones also
                        // go to the incomplete list.
                        restored.add(info);
                        if (purchase.pending) m_incompletePurchases.add(info);
                    }
                }
                listener.onRestoreFinished(restored, showNoTargetMessage);
            }
        });
    }

    public boolean hasIncompletePurchases() {
        synchronized (m_incompletePurchases) {
            return !m_incompletePurchases.isEmpty();
        }
    }

    public void clearIncompletePurchases() {
        synchronized (m_incompletePurchases) {
            m_incompletePurchases.clear();
        }
    }

    /**
     * Whether the store reports the product bought and paid.
     */
    boolean isOwned(String productId) {
        // Asks the store on the calling thread each time; a pending purchase of the product does
        // not count.
        for (BillingService.Purchase purchase : BillingService.getInstance().queryPurchases()) {
            if (purchase.sku.equals(productId) && !purchase.pending) return true;
        }
        return false;
    }
}
