package net.teldelix.hireme.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vending.billing.BillingStore;

import java.util.Map;

/**
 * In-app billing client: setup, the owned purchases, buying and consuming.
 *
 * <p>It talks to {@link BillingStore}, the stand-in for Google Play's billing service, which
 * answers unpaid. The public key would verify the store's signatures; the stand-in signs nothing,
 * so a bought purchase is instead only accepted when the store itself reports it as owned. Every
 * listener is called later on the main thread, never from inside the call that started it.
 */
public class IabHelper {

    /** Result extras of a purchase flow, as the store hands them to the activity. */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_SKU = "RESPONSE_SKU";
    private static final String RESPONSE_DEVELOPER_PAYLOAD = "RESPONSE_DEVELOPER_PAYLOAD";

    /** Helper-side errors, numbered like those of Google's sample helper. */
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private boolean disposed = false;

    /** The purchase flow waiting for its result, if any. */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BillingStore.isBillingSupported()) {
                    setupDone = true;
                    listener.onIabSetupFinished(
                            new IabResult(BillingStore.RESULT_OK, "Setup successful."));
                } else {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                            "Billing is not available."));
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (Map.Entry<String, String> owned : BillingStore.getOwnedPurchases().entrySet()) {
                    inventory.addPurchase(new Purchase(owned.getKey(), owned.getValue()));
                }
                listener.onQueryInventoryFinished(
                        new IabResult(BillingStore.RESULT_OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    /**
     * Buys one sku. The result goes through {@link #handleActivityResult}, which then calls the
     * listener; extraData comes back as the purchase's developer payload.
     */
    public void launchPurchaseFlow(Activity act, final String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, final String extraData) {
        checkSetupDone("launchPurchaseFlow");
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int response = BillingStore.purchase(sku, extraData);
                Intent data = new Intent();
                data.putExtra(RESPONSE_CODE, response);
                if (response == BillingStore.RESULT_OK) {
                    data.putExtra(RESPONSE_SKU, sku);
                    data.putExtra(RESPONSE_DEVELOPER_PAYLOAD, extraData);
                }
                handleActivityResult(requestCode,
                        response == BillingStore.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        data);
            }
        });
    }

    /**
     * Finishes a purchase flow; the host activity forwards its onActivityResult here.
     *
     * @return true if the result belonged to the running purchase flow and has been handled
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed || purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != BillingStore.RESULT_OK) {
            if (response == BillingStore.RESULT_OK) {
                response = BillingStore.RESULT_USER_CANCELED;
            }
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
            return true;
        }

        // Paid only if the store really owns this sku for this payload.
        String sku = data.getStringExtra(RESPONSE_SKU);
        String payload = data.getStringExtra(RESPONSE_DEVELOPER_PAYLOAD);
        Map<String, String> owned = BillingStore.getOwnedPurchases();
        if (sku == null || !owned.containsKey(sku) || !TextUtils.equals(payload, owned.get(sku))) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Purchase of " + sku + " is not owned according to the store."), null);
            return true;
        }
        listener.onIabPurchaseFinished(
                new IabResult(BillingStore.RESULT_OK, "Success"), new Purchase(sku, payload));
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        handler.post(new Runnable() {
            @Override
            public void run() {
                int response = BillingStore.consume(purchase.getSku());
                listener.onConsumeFinished(purchase, new IabResult(response,
                        (response == BillingStore.RESULT_OK ? "Successful consume of sku "
                                : "Error consuming sku ") + purchase.getSku()));
            }
        });
    }

    /**
     * Ends the connection to the store; listeners that have not run yet are dropped.
     */
    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException(
                    "IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
