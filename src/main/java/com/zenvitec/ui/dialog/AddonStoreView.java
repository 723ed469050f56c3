/*
 * Lets a store dialog be told to refresh its rows, as after a purchase.
 */
package com.zenvitec.ui.dialog;

public interface AddonStoreView {
    void updateStoreView();
}
