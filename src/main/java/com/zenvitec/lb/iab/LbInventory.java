package com.zenvitec.lb.iab;

import java.util.Map;

/**
 * The store's formatted prices of the products that were asked for.
 */
public class LbInventory {
    private final Map<String, String> m_prices;

    public LbInventory(Map<String, String> prices) {
        m_prices = prices;
    }

    /**
     * The formatted price, or null when the store has none for the product.
     */
    public String getPrice(String productId) {
        return m_prices.get(productId);
    }
}
