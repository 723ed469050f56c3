/*
 * Builds a language pack row from its layout alone. The layout's view id is looked up in
 * LAYOUT_IDS, and the product id at the same position is taken; the title is that product's
 * display language, or a resource string for the all-languages pack.
 */
package com.zenvitec.ui.dialog;

import android.widget.LinearLayout;

import com.zenvitec.lb.LbInAppPurchaseConstants;
import com.zenvitec.noteanytime.R;

import java.util.Locale;

/**
 * A Mazec language pack row: the product follows from the row's id (na_layout_mazec_xx), and the
 * row shows that language's name.
 */
class NotifyAddonStorePurchaseItemViewForMazec extends NotifyAddonStorePurchaseItemViewForGoldService {
    /** In the order of LbInAppPurchaseConstants.FUNCTION_MAZEC2_PRODUCT_IDS. */
    private static final int[] LAYOUT_IDS = new int[] {
        R.id.na_layout_mazec_ja, R.id.na_layout_mazec_en, R.id.na_layout_mazec_fr, R.id.na_layout_mazec_de,
        R.id.na_layout_mazec_it, R.id.na_layout_mazec_zh, R.id.na_layout_mazec_ko, R.id.na_layout_mazec_es,
        R.id.na_layout_mazec_ru, R.id.na_layout_mazec_pt, R.id.na_layout_mazec_nl, R.id.na_layout_mazec_pl,
        R.id.na_layout_mazec_all
    };

    /**
     * Goes through the private constructor so the product id is computed once and used for both
     * the title and the field.
     */
    NotifyAddonStorePurchaseItemViewForMazec(LinearLayout layout) {
        this(layout, productIdOf(layout.getId()));
    }

    private NotifyAddonStorePurchaseItemViewForMazec(LinearLayout layout, String productId) {
        super(layout, productId, languageName(layout, productId));
    }

    /**
     * A linear search. An id not in the table gives null, so the layout's id must be one of them
     * for languageName to work.
     */
    private static String productIdOf(int layoutId) {
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            if (LAYOUT_IDS[i] == layoutId) return LbInAppPurchaseConstants.FUNCTION_MAZEC2_PRODUCT_IDS[i];
        }
        return null;
    }

    private static String languageName(LinearLayout layout, String productId) {
        if (LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_ALL.equals(productId)) {
            return layout.getResources().getString(R.string.AddOnStore_Mazec_AllLanguages);
        }
        // Takes the text after the last dot as a language code: an id ending in .fr gives new
        // Locale("fr"), named in the device's default locale. An id without a dot is used whole.
        return new Locale(productId.substring(productId.lastIndexOf('.') + 1)).getDisplayLanguage();
    }
}
