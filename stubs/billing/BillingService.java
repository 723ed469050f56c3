/*
 * STAND-IN for the app store's billing service (the store app and its servers), which can't be
 * had here. It keeps a catalogue of the app's products with their prices (catalogue.properties
 * beside this file) and the purchases of this device's account. A purchase that the app starts is
 * never paid: it answers UNPAID. Only a test's own call to recordPurchase puts a paid or a pending
 * purchase in the account, and the app hears of it as from the real store.
 */
package billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvitec.cm.CmUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class BillingService {
    public static final int OK = 0;
    public static final int ALREADY_OWNED = 1;
    public static final int UNPAID = 2;
    public static final int ITEM_UNAVAILABLE = 3;

    public interface PurchasesListener {
        void onPurchasesUpdated(Purchase purchase);
    }

    public static class Purchase {
        public final String sku;
        public final long time;
        public final boolean pending;

        Purchase(String sku, long time, boolean pending) {
            this.sku = sku;
            this.time = time;
            this.pending = pending;
        }
    }

    private static BillingService s_instance;
    private final Properties m_catalogue = new Properties();
    private PurchasesListener m_listener;

    public static synchronized BillingService getInstance() {
        if (s_instance == null) s_instance = new BillingService();
        return s_instance;
    }

    private BillingService() {
        try (InputStream in = BillingService.class.getResourceAsStream("catalogue.properties")) {
            m_catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's purchases, kept on this device as the store app keeps them. */
    private SharedPreferences account() {
        return CmUtils.getApplicationContext().getSharedPreferences("billing_stand_in_account", Context.MODE_PRIVATE);
    }

    public void setPurchasesListener(PurchasesListener listener) {
        m_listener = listener;
    }

    /** The formatted prices of those of the products that the catalogue sells. */
    public Map<String, String> queryPrices(List<String> skus) {
        Map<String, String> prices = new LinkedHashMap<String, String>();
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        for (String sku : skus) {
            String price = m_catalogue.getProperty(sku);
            if (price != null) prices.put(sku, format.format(Double.parseDouble(price)));
        }
        return prices;
    }

    public synchronized List<Purchase> queryPurchases() {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Map.Entry<String, ?> entry : account().getAll().entrySet()) {
            String[] value = ((String) entry.getValue()).split(",");
            purchases.add(new Purchase(entry.getKey(), Long.parseLong(value[0]), Boolean.parseBoolean(value[1])));
        }
        return purchases;
    }

    public synchronized int launchPurchaseFlow(String sku) {
        if (m_catalogue.getProperty(sku) == null) return ITEM_UNAVAILABLE;
        String owned = account().getString(sku, null);
        if (owned != null && owned.endsWith(",false")) return ALREADY_OWNED;
        return UNPAID;
    }

    /** A test's own call: the account buys the product, paid or awaiting payment. */
    public void recordPurchase(String sku, boolean pending) {
        Purchase purchase = new Purchase(sku, System.currentTimeMillis(), pending);
        synchronized (this) {
            account().edit().putString(sku, purchase.time + "," + pending).commit();
        }
        if (m_listener != null) m_listener.onPurchasesUpdated(purchase);
    }
}
