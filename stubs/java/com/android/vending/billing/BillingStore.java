package com.android.vending.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Google Play Store's in-app billing service (the IInAppBillingService the Play
 * Store app provides on a device). There is no store, no payment and no Google account here, so
 * this store answers UNPAID: it owns no purchases, and a purchase flow never completes as paid
 * (it answers that the user cancelled). Setup always succeeds.
 *
 * <p>Only tests may change that: code in this package among the tests fills {@code paid}; nothing
 * here or in the app does.
 * Response codes are those of Play billing (0 ok, 1 user cancelled, 7 already owned, 8 not owned).
 */
public final class BillingStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** skus a test has paid for, each good for one purchase flow */
    static final Set<String> paid = new HashSet<>();
    /** owned, not yet consumed purchases: sku -> developer payload */
    static final Map<String, String> owned = new HashMap<>();

    private BillingStore() {
    }

    /** In-app billing is always available here. */
    public static boolean isBillingSupported() {
        return true;
    }

    /**
     * Runs the purchase of one sku. Without payment (always, outside tests) the answer is
     * {@link #RESULT_USER_CANCELED} and nothing is owned afterwards.
     */
    public static synchronized int purchase(String sku, String developerPayload) {
        if (owned.containsKey(sku)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        if (!paid.remove(sku)) {
            return RESULT_USER_CANCELED;
        }
        owned.put(sku, developerPayload);
        return RESULT_OK;
    }

    /** The owned, unconsumed purchases as sku -> developer payload (a copy). */
    public static synchronized Map<String, String> getOwnedPurchases() {
        return new HashMap<>(owned);
    }

    /** Uses up an owned purchase so the sku can be bought again. */
    public static synchronized int consume(String sku) {
        return owned.remove(sku) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
