package com.zenvitec.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvitec.noteanytime.R;

/**
 * A product's title frame in the store: its cart icon and buttons; the product id is the frame's
 * tag. The layout hides the frames; each store shows the one it wraps.
 */
class ProductTitleView {
    private final FrameLayout m_frame;

    ProductTitleView(FrameLayout frame) {
        m_frame = frame;
        frame.setVisibility(View.VISIBLE);
    }

    ImageView getCartIcon() {
        return (ImageView) m_frame.findViewById(R.id.title_cart);
    }

    View getButtonPurchase() {
        return m_frame.findViewById(R.id.title_button_purchase);
    }

    View getButtonToGooglePlay() {
        return m_frame.findViewById(R.id.title_button_store);
    }

    String getProductId() {
        return (String) m_frame.getTag();
    }
}
