/*
 * Holds one purchase's product ID and purchase time as the store reported them; both are fixed at
 * construction.
 */
package com.zenvitec.lb.iab;

public class LbPurchaseInfo {
    private final String m_sku;
    private final long m_purchaseTime;

    public LbPurchaseInfo(String sku, long purchaseTime) {
        m_sku = sku;
        m_purchaseTime = purchaseTime;
    }

    public String getSku() {
        return m_sku;
    }

    public long getPurchaseTime() {
        return m_purchaseTime;
    }
}
