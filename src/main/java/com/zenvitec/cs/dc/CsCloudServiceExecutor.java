package com.zenvitec.cs.dc;

import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cs.dc.response.CsResponseBaseAbstract;
import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;

import cloud.CloudAccountServer;

/**
 * Runs cloud service requests in the background and calls back with their response.
 */
public class CsCloudServiceExecutor {
    public static final int ERROR_NOT_SIGNED_IN = 1;

    /**
     * Fetches the signed-in user's info from the cloud and keeps it on the device. The response's
     * errorCode is 0, or ERROR_NOT_SIGNED_IN when nobody is signed in.
     */
    public void syncUserInfo(final ICsCloudServiceExecutorCallBack callBack) {
        CmTaskManager.getInstance().requestRunOnBackground(new Runnable() {
            @Override
            public void run() {
                CsDCUserInfoSettings settings = CsDCUserInfoSettings.getInstanceFromSystemSettings();
                CsDCUserInfo signedIn = settings.getUserInfo();
                CsDCUserInfo userInfo = signedIn == null ? null : CloudAccountServer.getInstance().userInfo(signedIn.userId);
                CsResponseBaseAbstract response = new CsResponseBaseAbstract() {
                };
                if (userInfo == null) {
                    response.errorCode = ERROR_NOT_SIGNED_IN;
                } else {
                    settings.setUserInfo(userInfo);
                }
                callBack.callBack(response);
            }
        });
    }
}
