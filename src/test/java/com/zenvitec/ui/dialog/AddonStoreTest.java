/*
 * Exercises the add-on store dialog under Robolectric: it launches MainActivity, opens the store
 * from the menu and inspects the dialog's views. Setting Build.MANUFACTURER makes the menu open
 * NotifyAddonStoreKindle instead of NotifyAddonStore; that store's language pack rows are checked
 * for order, titles, prices, columns, purchase, restore and the all-languages pack.
 * BillingService.recordPurchase records a purchase, pending when its flag is true. The helpers
 * poll the main looper until prices load or an expected alert message appears.
 */
package com.zenvitec.ui.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.lb.LbInAppPurchaseConstants;
import com.zenvitec.lb.LbInAppPurchaseUtils;
import com.zenvitec.noteanytime.MainActivity;
import com.zenvitec.noteanytime.R;
import com.zenvitec.nt.NtMazecImsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class AddonStoreTest {
    static final String JA = LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_JA;
    static final String ALL = LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_ALL;

    /**
     * Polls for up to five seconds and fails on timeout. Between checks it drains the main looper
     * so posted callbacks run, and sleeps briefly so other threads can post their results.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The app's start, with the store opened from its menu. */
    @SuppressWarnings("unchecked")
    static <T> T openStore(MainActivity activity) {
        // One click and one idle pass are enough for the fragment to be added under the tag
        // AddonStore. Because the cast to T is unchecked, a wrong expected type fails only where
        // the caller assigns the result.
        shadowOf(activity).clickMenuItem(R.id.menu_addon_store);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getFragmentManager().findFragmentByTag("AddonStore");
    }

    static NotifyAddonStoreKindle openKindleStore() throws InterruptedException {
        // Set by reflection so that openStore yields a NotifyAddonStoreKindle.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        final NotifyAddonStoreKindle store = openStore(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Prices arrive asynchronously; a non-empty price on the first row is taken as the sign
        // they have loaded.
        waitFor(() -> store.m_mazecProductList.get(0).getPriceView().length() > 0);
        return store;
    }

    /**
     * Returns the newest alert's message, treating no alert and an empty message both as null so
     * waitFor can compare with equals.
     */
    static String latestMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = alert == null ? null : shadowOf(alert).getMessage();
        return message == null || message.length() == 0 ? null : message.toString();
    }

    static void waitForMessage(int id) throws InterruptedException {
        // Resolves the resource string once, then waits until the newest alert shows exactly that
        // text.
        final String expected = RuntimeEnvironment.getApplication().getString(id);
        waitFor(() -> expected.equals(latestMessage()));
    }

    static String titleOf(NotifyAddonStorePurchaseItemViewForGoldService row) {
        return ((TextView) row.getLayout().findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void googlePlayStoreShowsMazecTextByLocaleAndLinksToItsStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotifyAddonStore store = openStore(activity);
        View dialog = store.getDialog().getWindow().getDecorView();
        // In the default English locale the en image shows and the other is hidden, restore is not
        // offered, and the single product layout shows instead of the pack list.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_mazec2en).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.image_mazec2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_restore).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_mazec).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_mazecaddon).getVisibility());

        // With no saved address, the store button starts a VIEW intent with the default address
        // from resources.
        dialog.findViewById(R.id.title_button_store).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.AddOnStore_DefaultUrl_Mazec2), intent.getDataString());

        // Once the NtSysInfo key googleplay_mazec2 holds an address, the button uses it instead;
        // commit writes it before the click.
        activity.getSharedPreferences("NtSysInfo", Context.MODE_PRIVATE).edit().putString("googleplay_mazec2", "market://mazec").commit();
        dialog.findViewById(R.id.title_button_store).performClick();
        assertEquals("market://mazec", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseDeviceAndJumpToMazec() throws Exception {
        // Built directly so that setJumpTo can be called before show.
        final NotifyAddonStore store = new NotifyAddonStore();
        store.setJumpTo(NotifyAddonStore.JUMPTO_MAZEC);
        store.show(Robolectric.buildActivity(MainActivity.class).setup().get().getFragmentManager(), "AddonStore");
        // Waits until the store resets m_jumpTo to JUMPTO_NONE.
        waitFor(() -> store.m_jumpTo == NotifyAddonStore.JUMPTO_NONE);
        View dialog = store.getDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_mazec2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.image_mazec2en).getVisibility());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        NotifyAddonStoreKindle kindle = openStore(Robolectric.buildActivity(MainActivity.class).setup().get());
        // In the ja locale the Japanese pack is first, whereas in English it is tenth, so the list
        // order depends on the locale.
        assertEquals(JA, kindle.m_mazecProductList.get(0).getProductId());
    }

    @Test
    public void kindleStoreListsLanguageRowsInTwoColumnsWithPrices() throws Exception {
        NotifyAddonStoreKindle store = openKindleStore();
        assertEquals(13, store.m_mazecProductList.size());
        NotifyAddonStorePurchaseItemViewForMazec first = store.m_mazecProductList.get(0);
        // In English the English pack leads, Japanese is at index 9 and the all-languages pack is
        // last, which differs from the order of LAYOUT_IDS.
        assertEquals(LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_EN, first.getProductId());
        assertEquals("English", titleOf(first));
        assertEquals(JA, store.m_mazecProductList.get(9).getProductId());
        assertEquals(ALL, store.m_mazecProductList.get(12).getProductId());
        assertEquals("$4.99", first.getPriceView().getText().toString());
        assertEquals(View.VISIBLE, first.getCartIcon().getVisibility());

        for (NotifyAddonStorePurchaseItemViewForMazec row : store.m_mazecProductList) {
            TextView title = row.getLayout().findViewById(R.id.item_title);
            // Each title must be wide enough for its full text at the current paint size, so no
            // language name is cut off.
            assertTrue(titleOf(row), title.getWidth() >= title.getPaint().measureText(titleOf(row)));
        }
        View dialog = store.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_mazec).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_mazecaddon).getVisibility());
        // 7 rows and 6 separators; 6 rows, 4 separators and a spacer
        assertEquals(13, ((LinearLayout) dialog.findViewById(R.id.langpack_list_1)).getChildCount());
        assertEquals(11, ((LinearLayout) dialog.findViewById(R.id.langpack_list_2)).getChildCount());
    }

    @Test
    public void buyingAMazecPackInTheKindleStore() throws Exception {
        final NotifyAddonStoreKindle store = openKindleStore();
        Context app = RuntimeEnvironment.getApplication();
        // Marks JA as on trial so the test can show that buying it removes the entry.
        app.getSharedPreferences("NtTrial", Context.MODE_PRIVATE).edit().putBoolean(JA, true).commit();
        final NotifyAddonStorePurchaseItemViewForMazec ja = store.m_mazecProductList.get(9);

        // Clicking purchase shows no message until the billing service records the purchase.
        ja.getButtonPurchase().performClick();
        assertNull("the stand-in leaves it unpaid", latestMessage());
        // false records a completed purchase; the store then reports success asynchronously.
        BillingService.getInstance().recordPurchase(JA, false);
        waitForMessage(R.string.InAppPurchase_Msg_Purchased);
        assertFalse(app.getSharedPreferences("NtTrial", Context.MODE_PRIVATE).contains(JA));
        // Confirming the success alert sends the dictionary update check broadcast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NtMazecImsManager.ACTION_DICTIONARY_UPDATE_CHECK, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The bought row reads as purchased and loses its purchase button, while the other rows
        // keep their prices.
        waitFor(() -> ja.getPriceView().getText().toString().equals(app.getString(R.string.InAppPurchase_Purchased)));
        assertEquals(View.GONE, ja.getButtonPurchase().getVisibility());
        assertEquals("$4.99", store.m_mazecProductList.get(0).getPriceView().getText().toString());

        // The hidden button still accepts a programmatic click, and a second attempt is refused
        // with the already-purchased message.
        ja.getButtonPurchase().performClick();
        waitForMessage(R.string.InAppPurchase_Msg_AlreadyPurchased);
    }

    @Test
    public void restoreMarksRowsAndTellsWhatItFound() throws Exception {
        NotifyAddonStoreKindle store = openKindleStore();
        View restore = store.getDialog().findViewById(R.id.button_restore);
        restore.performClick();
        // With nothing bought, restore reports that there is nothing to restore.
        waitForMessage(R.string.InAppPurchase_Msg_NoRestoreProducts);

        // Adds a pending JA purchase, plus an app-side record of EN for which the billing service
        // holds no purchase.
        BillingService.getInstance().recordPurchase(JA, true);
        LbInAppPurchaseUtils.purchasedProduct(LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_EN);
        restore.performClick();
        // Restore then reports a suspended purchase, leaves JA unbought and clears the EN record
        // that has no matching purchase.
        waitForMessage(R.string.InAppPurchase_Msg_SuspendedRestored);
        assertFalse("a pending purchase is not bought", LbInAppPurchaseUtils.isPurchaseProduct(JA));
        assertFalse("the app's own record is cleared", LbInAppPurchaseUtils.isPurchaseProduct(LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_EN));

        // Once JA is completed, restore reports success and marks only the JA row as purchased.
        BillingService.getInstance().recordPurchase(JA, false);
        restore.performClick();
        waitForMessage(R.string.InAppPurchase_Msg_Restored);
        String purchased = RuntimeEnvironment.getApplication().getString(R.string.InAppPurchase_Purchased);
        assertEquals(purchased, store.m_mazecProductList.get(9).getPriceView().getText().toString());
        assertNotEquals(purchased, store.m_mazecProductList.get(0).getPriceView().getText().toString());

        Context app = RuntimeEnvironment.getApplication();
        // Without a network, restore fails with its own message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        restore.performClick();
        waitForMessage(R.string.InAppPurchase_Msg_RestoreFailed);
    }

    @Test
    public void updateStoreViewMarksEveryRowOnceTheAllLanguagesPackIsBought() throws Exception {
        NotifyAddonStoreKindle store = openKindleStore();
        // Buying the all-languages pack changes no row until updateStoreView runs. It then marks
        // every row, single-language ones included, as purchased and hides every cart icon.
        BillingService.getInstance().recordPurchase(ALL, false);
        String purchased = RuntimeEnvironment.getApplication().getString(R.string.InAppPurchase_Purchased);
        assertNotEquals(purchased, store.m_mazecProductList.get(0).getPriceView().getText().toString());
        store.updateStoreView();
        for (NotifyAddonStorePurchaseItemViewForMazec row : store.m_mazecProductList) {
            assertEquals(purchased, row.getPriceView().getText().toString());
            assertEquals(View.GONE, row.getCartIcon().getVisibility());
        }
    }
}
