/*
 * Robolectric tests that sign a Gold user in through CsDCUserInfoSettings, open MainActivity and
 * the add-on stores using helpers from AddonStoreTest, and check what the stores show and allow. A
 * store first syncs the signed-in user's info and loads prices. Its labels, row visibility and
 * purchase buttons then follow the user's remaining months. A purchase click waits for that sync,
 * asks through a simulation dialog and only then reaches BillingService. The signed-in user is
 * kept in system settings and the BillingService account is a singleton, so signOut runs after
 * every test. Each test calls signIn before openSyncedStore, and calls updateStoreView after any
 * change to the user before waiting on m_syncUserInfo again.
 */
package com.zenvitec.ui.dialog;

import static com.zenvitec.ui.dialog.AddonStoreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;
import com.zenvitec.lb.LbInAppPurchaseConstants;
import com.zenvitec.lb.LbInAppPurchaseUtils;
import com.zenvitec.noteanytime.MainActivity;
import com.zenvitec.noteanytime.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class UserInfoSyncTest {
    /**
     * The one-month Gold row is the probe for a loaded store: its price text fills in once prices
     * arrive, and its button state follows the remaining months.
     */
    static final String GOLD_1MONTH = LbInAppPurchaseConstants.PRODUCTID_NRS_GOLDSERVICE_BASE1_1MONTH;
    /**
     * Share-extension product ids indexed by month count;
     * canPurchaseShareExtentionTermProductId(12) is expected to return SHARE[12], so the array has
     * at least 13 entries.
     */
    static final String[] SHARE = LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS;
    MainActivity activity;

    /**
     * Stores the same Gold account each time with only remainingMonths varying; tests call it
     * again mid-test to change the months before refreshing the store.
     */
    static void signIn(int remainingMonths) {
        CsDCUserInfo user = new CsDCUserInfo();
        user.userId = "u1";
        user.dcPlanName = "Gold";
        user.expireDateStr = "2027/01/31";
        user.userUsageDiskSpace = "1.2 GB";
        user.remainingMonths = remainingMonths;
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(user);
    }

    /**
     * Runs after each test and is also called inside tests; setting null user info is what the
     * store sees as signed out.
     */
    @After
    public void signOut() {
        CsDCUserInfoSettings.getInstanceFromSystemSettings().setUserInfo(null);
    }

    /**
     * Waits for both the sync flag and a non-empty one-month price, so no assertion races the
     * user-info sync or the price query.
     */
    NotifyAddonStore openSyncedStore() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NotifyAddonStore store = openStore(activity);
        waitFor(() -> store.m_syncUserInfo && row(store, GOLD_1MONTH).getPriceView().length() > 0);
        return store;
    }

    /**
     * Assumes m_goldServiceProductList is parallel to m_productList; an id missing from
     * m_productList gives index -1, and get then throws.
     */
    static NotifyAddonStorePurchaseItemViewForGoldService row(NotifyAddonStore store, String productId) {
        return store.m_goldServiceProductList.get(store.m_productList.indexOf(productId));
    }

    /**
     * Drains the main looper first so a pending fragment commit lands; returns null when no
     * simulation dialog is showing.
     */
    DialogFragment simulation() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("NsCollaboServiceSimulationDialog");
    }

    /**
     * Idles after the click so work posted by the button's handler has run before the caller
     * asserts.
     */
    void answer(DialogFragment simulation, int button) {
        ((AlertDialog) simulation.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothStoresShowTheSyncedPlanTermAndStorage() throws Exception {
        signIn(3);
        NotifyAddonStore store = openSyncedStore();
        assertEquals("Gold", store.m_courseLabel.getText().toString());
        assertEquals("2027/01/31", store.m_termLabel.getText().toString());
        assertEquals("1.2 GB", store.m_capacityLabel.getText().toString());
        assertEquals(15, store.m_goldServiceProductList.size());
        assertEquals("Gold service 12 months", ((android.widget.TextView) row(store, LbInAppPurchaseConstants.PRODUCTID_NRS_GOLDSERVICE_BASE1_12MONTH).getLayout().findViewById(R.id.item_title)).getText().toString());

        // The Kindle store has its own sync flag and must sync on its own before its capacity
        // label is read.
        final NotifyAddonStoreKindle kindle = openKindleStore();
        waitFor(() -> kindle.m_syncUserInfo);
        assertEquals("1.2 GB", kindle.m_capacityLabel.getText().toString());

        // After sign-out the Kindle store empties its label as soon as updateStoreView returns,
        // but the main store is read only after a short sleep and a looper drain, because its
        // refresh has not finished when the call returns.
        signOut();
        kindle.updateStoreView();
        assertEquals("", kindle.m_courseLabel.getText().toString());
        store.updateStoreView();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", store.m_courseLabel.getText().toString());
        assertFalse(store.m_syncUserInfo || kindle.m_syncUserInfo);
    }

    @Test
    public void licenceButtonsFollowTheRemainingMonths() throws Exception {
        signIn(3);
        NotifyAddonStore store = openSyncedStore();
        // With 3 remaining months the one-month Gold button is off, while every share button is on
        // and only the month-0 and month-3 rows are visible; the failure message names the product
        // id.
        assertFalse(row(store, GOLD_1MONTH).getButtonPurchase().isEnabled());
        for (int month = 0; month < SHARE.length; month++) {
            NotifyAddonStorePurchaseItemViewForGoldService share = row(store, SHARE[month]);
            assertTrue(share.getButtonPurchase().isEnabled());
            assertEquals(SHARE[month], month == 0 || month == 3, share.getLayout().getVisibility() == View.VISIBLE);
        }

        // At 0 months the Gold button stays disabled until the new sync finishes, then turns on,
        // and the 3-month share row is hidden.
        signIn(0);
        store.updateStoreView();
        assertFalse("cleared until synced", row(store, GOLD_1MONTH).getButtonPurchase().isEnabled());
        waitFor(() -> store.m_syncUserInfo);
        assertTrue(row(store, GOLD_1MONTH).getButtonPurchase().isEnabled());
        assertEquals(View.GONE, row(store, SHARE[3]).getLayout().getVisibility());

        // At -1 months Gold can still be bought but the share extension cannot.
        signIn(-1);
        store.updateStoreView();
        waitFor(() -> store.m_syncUserInfo);
        assertTrue(row(store, GOLD_1MONTH).getButtonPurchase().isEnabled());
        assertFalse(row(store, SHARE[0]).getButtonPurchase().isEnabled());

        // Only terms from 1 to 12 months map to a product; 0 and 13 give null.
        assertNull(LbInAppPurchaseUtils.canPurchaseShareExtentionTermProductId(0));
        assertEquals(SHARE[12], LbInAppPurchaseUtils.canPurchaseShareExtentionTermProductId(12));
        assertNull(LbInAppPurchaseUtils.canPurchaseShareExtentionTermProductId(13));
    }

    @Test
    public void aLicenceClickWaitsForTheSyncAndAsksBeforeBuying() throws Exception {
        signIn(0);
        final NotifyAddonStore store = openSyncedStore();
        store.updateStoreView();
        // With the view just refreshed, the click is parked in m_productIdAfterSyncUserInfo and
        // the dialog appears only after the sync.
        row(store, GOLD_1MONTH).getButtonPurchase().performClick();
        assertEquals("waits for the sync", GOLD_1MONTH, store.m_productIdAfterSyncUserInfo);
        waitFor(() -> simulation() != null);
        answer(simulation(), AlertDialog.BUTTON_NEGATIVE);
        // Recording the purchase after a cancel must raise no message, so the cancel leaves no
        // purchase awaited.
        BillingService.getInstance().recordPurchase(GOLD_1MONTH, false);
        assertNull("cancel buys nothing", latestMessage());

        row(store, SHARE[0]).getButtonPurchase().performClick();
        // A confirmed click starts the purchase flow; the test's recordPurchase then notifies the
        // store's listener, which shows the Purchased message and clears the sync flag so the view
        // syncs again.
        answer(simulation(), AlertDialog.BUTTON_POSITIVE);
        BillingService.getInstance().recordPurchase(SHARE[0], false);
        waitForMessage(R.string.InAppPurchase_Msg_Purchased);
        assertFalse("the view is synced again", store.m_syncUserInfo);
        waitFor(() -> store.m_syncUserInfo);

        // GOLD_1MONTH was recorded as paid (not pending) earlier in this test, so
        // launchPurchaseFlow returns ALREADY_OWNED and the store shows the matching message.
        row(store, GOLD_1MONTH).getButtonPurchase().performClick();
        answer(simulation(), AlertDialog.BUTTON_POSITIVE);
        waitForMessage(R.string.InAppPurchase_Msg_AlreadyPurchased);
    }

    @Test
    public void offlineOrUnsyncedClicksBuyNothing() throws Exception {
        signIn(0);
        final NotifyAddonStore store = openSyncedStore();
        // Signed out, the sync cannot complete: the parked product id is dropped and no dialog is
        // ever shown.
        signOut();
        store.updateStoreView();
        row(store, GOLD_1MONTH).getButtonPurchase().performClick();
        assertEquals(GOLD_1MONTH, store.m_productIdAfterSyncUserInfo);
        waitFor(() -> store.m_productIdAfterSyncUserInfo == null);
        assertNull(simulation());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network the click stops at the Offline message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(store, GOLD_1MONTH).getButtonPurchase().performClick();
        waitForMessage(R.string.InAppPurchase_Msg_Offline);
    }
}
