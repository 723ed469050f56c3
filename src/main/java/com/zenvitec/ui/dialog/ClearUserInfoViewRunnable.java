/*
 * Resets the store dialog's user-info area on the UI thread before a new user-info sync. It blanks
 * the plan, term, capacity and license texts, disables each gold-service and share-extension
 * purchase button, and hides every extension item except the this-month one. updateUserInfo later
 * re-enables buttons and re-shows one allowed term item, starting from this state.
 */
package com.zenvitec.ui.dialog;

import android.view.View;

import com.zenvitec.cm.CmLog;
import com.zenvitec.lb.LbInAppPurchaseConstants;
import com.zenvitec.lb.LbInAppPurchaseUtils;

final class ClearUserInfoViewRunnable implements Runnable {
	final NotifyAddonStoreKindle kindle;
	
	ClearUserInfoViewRunnable(NotifyAddonStoreKindle kindle) {
		this.kindle = kindle;
	}
	
	@Override
	public void run() {
		CmLog.debug("[LbInAppPurchaseManager] updateUserAndSystemInfoView#safeRunOnUIThread");
		// ユーザ情報クリア
		kindle.m_courseLabel.setText("");
		kindle.m_termLabel.setText("");
		kindle.m_capacityLabel.setText("");
		// システム情報クリア
		if (kindle.m_licenseText != null) kindle.m_licenseText.setText("");
		
		if (kindle.m_goldServiceProductList != null) {
			for (NotifyAddonStorePurchaseItemViewForGoldService productItem: kindle.m_goldServiceProductList) {
				String productId = productItem.getProductId();

				if(LbInAppPurchaseUtils.isGoldServiceProductId(productId)) {
					productItem.getButtonPurchase().setEnabled(false);
				} else if(LbInAppPurchaseUtils.isShareServiceExtentionProductId(productId)) {
					productItem.getButtonPurchase().setEnabled(false);
					// 当月分以外は非表示にする
					if (!productId.equals(LbInAppPurchaseConstants.PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE1_THISMONTH)) {
						productItem.getLayout().setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
