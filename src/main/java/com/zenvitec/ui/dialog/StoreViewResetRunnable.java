/*
 * Puts the store dialog's views into a waiting state on the UI thread, and
 * updateUserAndSystemInfoView runs it before each user-info sync. It blanks the plan, term and
 * capacity labels, and the license label when present. It disables every gold-service and
 * share-extension purchase button and hides every share-extension row except the this-month one,
 * leaving rows of any other kind as they are. updateUserInfo later re-enables buttons and shows at
 * most one more share row from the sync result.
 */
package com.zenvitec.ui.dialog;

import android.view.View;

import com.zenvitec.lb.LbInAppPurchaseConstants;
import com.zenvitec.lb.LbInAppPurchaseUtils;

class StoreViewResetRunnable implements Runnable {
    final NotifyAddonStore store ;
    StoreViewResetRunnable(NotifyAddonStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.m_courseLabel.setText("");
        store.m_termLabel.setText("");
        store.m_capacityLabel.setText("");
        if ( store.m_licenseText != null ) {
            store.m_licenseText.setText("");
        }
        if ( store.m_goldServiceProductList != null )
        {
            for (NotifyAddonStorePurchaseItemViewForGoldService productItem : store.m_goldServiceProductList) {
                String  productId = productItem.getProductId();
                if( LbInAppPurchaseUtils.isGoldServiceProductId(productId) )
                {
                    productItem.getButtonPurchase().setEnabled( false );
                }
                else if( LbInAppPurchaseUtils.isShareServiceExtentionProductId(productId) )
                {
                    productItem.getButtonPurchase().setEnabled( false );
                    if( !productId.equals(LbInAppPurchaseConstants.PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE1_THISMONTH) ) {
                        productItem.getLayout().setVisibility( View.GONE );	//非表示にする
                    }
                }
            }
        }
    }
}
