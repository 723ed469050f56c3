/*
 * Asked to refresh participant info; NsCollaboManager passes it to CollaboServer.
 */
package com.zenvitec.ns;

public interface INsCollaboUserInfo {
    void updateCollaboUserInfo();
}
