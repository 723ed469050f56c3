/*
 * Receives a cloud request's response; syncUserInfo calls it on a pool thread.
 */
package com.zenvitec.cs.dc;

import com.zenvitec.cs.dc.response.CsResponseBaseAbstract;

public interface ICsCloudServiceExecutorCallBack {
    void callBack(CsResponseBaseAbstract response);
}
