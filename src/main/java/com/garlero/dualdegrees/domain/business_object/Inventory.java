package com.garlero.dualdegrees.domain.business_object;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store says the user owns, by product id.
 */
public class Inventory {

    private final Map<String, Purchase> m_purchases = new HashMap<>();

    public void addPurchase(Purchase purchase) {
        m_purchases.put(purchase.getSku(), purchase);
    }

    /**
     * @return the purchase of that product, or null when it is not owned
     */
    public Purchase getPurchase(String sku) {
        return m_purchases.get(sku);
    }
}
