/*
 * Billing helper on top of IabHelper that builds its public key from four string resources and
 * consumes one-time job-offer purchases. A purchase belongs to a job offer when its developer
 * payload equals the offer's object id. The payload-only overload first fetches that JobOffer
 * through Parse, then hands it to the two-argument method, which checks the match, consumes the
 * purchase and then calls the optional SaveCallback.
 */
package net.teldelix.hireme.util.billing;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import net.teldelix.hireme.R;
import net.teldelix.hireme.SaveCallback;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;

public class MyBillingHelper extends IabHelper {

    public static final String SKU_JOBOFFER_ONETIME = "joboffer_onetime";

    private static final String TAG = "MyBillingHelper";

    private static final String STATIC_SKU = "android.test.purchased";

    public MyBillingHelper(Context ctx, String base64PublicKey) {
        super(ctx, base64PublicKey);
    }

    /**
     * Delegates with the key assembled from resources by getBillingKey.
     */
    public MyBillingHelper(Context ctx) { this(ctx, getBillingKey(ctx)); }

    private static String getBillingKey(Context ctx) {
        String sk0 = ctx.getString(R.string.billing_key0) + ctx.getString(R.string.billing_key1);
        String sk1 = ctx.getString(R.string.billing_key2) + ctx.getString(R.string.billing_key3);

        int len = sk0.length() + sk1.length();
        StringBuilder sb = new StringBuilder(len);

        // Interleaves the two halves: even positions take sk0[i/2] and odd positions take
        // sk1[i/2]. With sk0 = "ace" and sk1 = "bd" the result is "abcde". sk0 must be as long as
        // sk1 or one character longer, otherwise charAt throws StringIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) if (i % 2 == 0) {
            sb.append(sk0.charAt(i / 2));
        } else {
            sb.append(sk1.charAt(i / 2));
        }

        return sb.toString();
    }

    /**
     * Consumes the purchase if it was made for the given job offer.
     * @param offer the job offer that the purchase was for
     * @param purchase the paid purchase for the job offer
     * @param callback called when the consumption has finished, whether it succeeded or not
     */
    public void consumeJobOfferPurchaseAsync(JobOffer offer, Purchase purchase,
                                             final SaveCallback callback) {
        // Only a matching payload is consumed; on a mismatch nothing is consumed and callback is
        // not called.
        if (offer.getObjectId().equals(purchase.getDeveloperPayload())) {
            MyLog.d(TAG, "consuming job offer purchase");
            consumeAsync(purchase, new OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (result.isSuccess()) {
                        MyLog.d(TAG, "Consumption of job offer purchase successful");
                    } else {
                        MyLog.e(TAG, "consumption of OfferJob item failed: " + result.getMessage());
                    }
                    // Runs after both success and failure of the consumption; a null callback is
                    // allowed.
                    if (callback != null) {
                        callback.done();
                    }
                }
            });
        }
    }

    public void consumeJobOfferPurchaseAsync(final Purchase purchase, final SaveCallback callback) {
        ParseQuery<JobOffer> query = ParseQuery.getQuery(JobOffer.class);

        // The developer payload is used as the JobOffer object id. If the fetch fails, the
        // exception is logged and neither consumption nor the callback happens.
        query.getInBackground(purchase.getDeveloperPayload(), new GetCallback<JobOffer>() {
            @Override
            public void done(JobOffer jobOffer, ParseException e) {
                if (e == null) {
                    consumeJobOfferPurchaseAsync(jobOffer, purchase, callback);
                } else {
                    ErrorHandler.logException(e, "could not retrieve job offer the belongs to purchase.");
                }
            }
        });
    }
}
