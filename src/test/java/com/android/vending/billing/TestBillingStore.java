package com.android.vending.billing;

/** Test-only switch of the billing stand-in: pays for a sku, or goes back to the unpaid store. */
public final class TestBillingStore {
    private TestBillingStore() {
    }

    /** The next purchase flow for this sku completes as paid. */
    public static void pay(String sku) {
        synchronized (BillingStore.class) {
            BillingStore.paid.add(sku);
        }
    }

    public static void reset() {
        synchronized (BillingStore.class) {
            BillingStore.paid.clear();
            BillingStore.owned.clear();
        }
    }
}
