/*
 * Wraps one inflated product row. The product id and title are fixed at construction, while the
 * price, cart icon and purchase button are looked up by id on each call, so callers read and
 * change those views directly.
 */
package com.zenvitec.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.noteanytime.R;

/**
 * One product row of the store (layout addon_store_goldservice_item): title, price, cart and
 * purchase button.
 */
class NotifyAddonStorePurchaseItemViewForGoldService {
    private final LinearLayout m_layout;
    private final String m_productId;

    /**
     * The layout must contain an item_title TextView; otherwise findViewById returns null and
     * setText throws.
     */
    NotifyAddonStorePurchaseItemViewForGoldService(LinearLayout layout, String productId, String title) {
        m_layout = layout;
        m_productId = productId;
        ((TextView) layout.findViewById(R.id.item_title)).setText(title);
    }

    String getProductId() {
        return m_productId;
    }

    View getButtonPurchase() {
        return m_layout.findViewById(R.id.item_button_purchase);
    }

    ImageView getCartIcon() {
        return (ImageView) m_layout.findViewById(R.id.item_cart);
    }

    TextView getPriceView() {
        return (TextView) m_layout.findViewById(R.id.item_price);
    }

    LinearLayout getLayout() {
        return m_layout;
    }
}
