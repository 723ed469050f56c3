/*
 * Receives the result of the user-info sync started by updateUserAndSystemInfoView and hands it,
 * with the dialog, to SyncUserInfoCallBackRunnable on the UI thread.
 */
package com.zenvitec.ui.dialog;

import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cs.dc.ICsCloudServiceExecutorCallBack;
import com.zenvitec.cs.dc.response.CsResponseBaseAbstract;

class SyncUserInfoCallBack implements ICsCloudServiceExecutorCallBack {
	final NotifyAddonStoreKindle kindle;
	
	SyncUserInfoCallBack(NotifyAddonStoreKindle kindle) {
		this.kindle = kindle;
	}
	@Override
	public void callBack(CsResponseBaseAbstract resultBase) {
		CmTaskManager.getInstance().safeRunOnUIThread(new SyncUserInfoCallBackRunnable(this, resultBase));
	}
}
