/*
 * Applies a user-info sync result to the store dialog on the UI thread. When errorCode is 0, it
 * refreshes the user info and then runs any purchase parked by a click made before the sync
 * finished; on any other code, it skips both. In every case it asks for the server message when
 * m_messageMagic is set, and it clears the parked product id.
 */
package com.zenvitec.ui.dialog;

import com.zenvitec.cs.dc.response.CsResponseBaseAbstract;

class UserInfoSyncRunnable implements Runnable {
    final UserInfoSyncCallBack callBack;
    final CsResponseBaseAbstract resultBase;

    UserInfoSyncRunnable(UserInfoSyncCallBack callBack, CsResponseBaseAbstract resultBase) {
        this.callBack = callBack;
        this.resultBase = resultBase;
    }

    @Override
    public void run() {
        if (resultBase.errorCode == 0) {
            callBack.store.updateUserInfo();
        }

        do {
            if (resultBase.errorCode != 0) {
                break;
            }
            if (callBack.store.m_productIdAfterSyncUserInfo != null) {
                callBack.store.purchaseLicenseProductExec(callBack.store.m_productIdAfterSyncUserInfo);
            }
        } while (false);
        if (callBack.store.m_messageMagic != null) {
            callBack.store.m_messageMagic.getServerMessageWithShowLoginDlg(false);
        }
        callBack.store.m_productIdAfterSyncUserInfo = null;
    }
}
