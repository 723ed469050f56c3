/*
 * Runs on the UI thread after a user-info sync. errorCode 0 refreshes the views through
 * updateUserInfo and resumes a license purchase parked during the sync. The parked id is cleared
 * even on failure, so a failed sync drops it.
 */
package com.zenvitec.ui.dialog;

import com.zenvitec.cs.dc.response.CsResponseBaseAbstract;

final class SyncUserInfoCallBackRunnable implements Runnable {
	final CsResponseBaseAbstract resultBase;
	final SyncUserInfoCallBack callBack;
	
	SyncUserInfoCallBackRunnable(SyncUserInfoCallBack callBack, CsResponseBaseAbstract resultBase) {
		this.callBack = callBack;
		this.resultBase = resultBase;
	}
	
	@Override
	public void run() {
		// ユーザ情報更新
		if (resultBase.errorCode == 0) {
			callBack.kindle.updateUserInfo();
			if (callBack.kindle.m_productIdAfterSyncUserInfo != null) {
				callBack.kindle.purchaseLicenseProductExec(callBack.kindle.m_productIdAfterSyncUserInfo);
			}
		}
		if (callBack.kindle.m_messageMagic != null) {
			callBack.kindle.m_messageMagic.getServerMessageWithShowLoginDlg(false);
		}
		callBack.kindle.m_productIdAfterSyncUserInfo = null;
	}
}
