package net.teldelix.hireme.util.billing;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reports as owned and not yet consumed, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** @return the owned purchase of this sku, or null if none is owned */
    @Nullable
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
