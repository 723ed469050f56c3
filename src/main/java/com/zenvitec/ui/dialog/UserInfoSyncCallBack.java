/*
 * Receives the user-info sync result from CsCloudServiceExecutor and posts a UserInfoSyncRunnable,
 * so the dialog's views and purchase state are changed on the UI thread.
 */
package com.zenvitec.ui.dialog;

import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cs.dc.ICsCloudServiceExecutorCallBack;
import com.zenvitec.cs.dc.response.CsResponseBaseAbstract;

class UserInfoSyncCallBack implements ICsCloudServiceExecutorCallBack {
    final NotifyAddonStore store;
    UserInfoSyncCallBack(NotifyAddonStore store) {
        this.store = store;
    }

    @Override
    public void callBack(final CsResponseBaseAbstract resultBase) {
        CmTaskManager.getInstance().safeRunOnUIThread( new UserInfoSyncRunnable(this, resultBase) );	//メインスレッドで実行する
    }
}
