/*
 * Final step of the job-offer wizard. It previews the prepared prototype in an embedded detail
 * fragment and publishes it when the button is clicked. Publishing runs in the background, and on
 * success an attribution event and a screen hit are logged. If the returned offer is locked,
 * in-app billing is set up and a one-time purchase is launched. After payment the offer is
 * published again and the purchase is consumed, and only then does the wizard finish. An unlocked
 * offer finishes at once. The billing helper is kept in a field so that onDestroy can dispose of
 * it.
 */
package net.teldelix.hireme.employer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.JobOfferPrototype
import net.teldelix.hireme.util.Analytics
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.billing.IabHelper
import net.teldelix.hireme.util.billing.IabResult
import net.teldelix.hireme.util.billing.MyBillingHelper
import net.teldelix.hireme.util.billing.Purchase
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback
import net.teldelix.hireme.util.ui.ErrorDialogFragment
import net.teldelix.hireme.util.ui.JobOfferDetailFragment
import net.teldelix.hireme.util.ui.ProgressFragment
import net.teldelix.hireme.util.ui.WizardFragment

class JobOfferPreviewFragment : WizardFragment() {

    /**
     * Assigned only by newInstance and not kept in the fragment's arguments; when it is null, the
     * publish click only shows an error dialog.
     */
    private var jobOfferPrototype: JobOfferPrototype? = null

    /**
     * Null until a locked offer needs payment, and cleared again when billing setup fails or the
     * fragment is destroyed.
     */
    var billingHelper: MyBillingHelper? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_job_offer_preview,
                container, false)

        val publishButton = rootView.findViewById<View>(R.id.publish_offer_button)
        publishButton.setOnClickListener { onPublishOfferClicked(it) }

        // The detail fragment receives the prototype converted to a JobOffer (null if there is no
        // prototype). Its status line is hidden for the preview.
        val jobOfferDetailFragment = addFragment(R.id.job_offer_detail_fragment_container,
                JobOfferDetailFragment(), TAG + ".JobOfferDetailFragment") as JobOfferDetailFragment

        jobOfferDetailFragment.setJobOffer(jobOfferPrototype?.toJobOffer())
        jobOfferDetailFragment.disableStatusLine()

        return rootView
    }

    fun onPublishOfferClicked(view: View) {
        MyLog.d(TAG, "Publish Offer clicked")
        val currentPrototype = jobOfferPrototype

        if (currentPrototype != null) {

            // Disabling the button stops a second publish while this one is running; nothing in
            // this method turns it back on.
            view.isClickable = false
            ProgressFragment.show(fragmentManager)

            currentPrototype.publishInBackground(object : LegacyCleverFunctionCallback<JobOffer>(activity, R.string.error_offer_job) {
                public override fun doneNoError(jobOffer: JobOffer) {
                    MyLog.d(TAG, "Save successful")

                    val adjustEvent = AdjustEvent("ADJUST_EVENT_TOKEN")
                    adjustEvent.addPartnerParameter("ea", "offerJob")
                    // The saved offer's object id identifies it in the attribution event.
                    adjustEvent.addPartnerParameter("el", jobOffer.objectId)
                    adjustEvent.addPartnerParameter("ec", "jobs")

                    Adjust.trackEvent(adjustEvent)

                    Analytics.logScreenHit("VpJobOfferedActivity")

                    // For a locked offer the progress indicator stays up through the whole billing
                    // flow and is dismissed on that flow's own end paths.
                    if (jobOffer.isLocked) {
                        MyLog.d(TAG, "Current user has to pay")
                        showPayDialog(jobOffer)
                    } else {
                        MyLog.d(TAG, "Offer is published and unlocked")
                        dismissProgressFragment()
                        wizardFragmentFinished()
                    }
                }
            })
        } else {
            val msg = getString(R.string.error_offer_job)
            ErrorDialogFragment(msg).show(fragmentManager)
        }
    }

    private fun showPayDialog(jobOffer: JobOffer) {
        // The local copy lets the callbacks keep using the helper even after the field is cleared
        // on setup failure or in onDestroy.
        billingHelper = MyBillingHelper(activity)
        val helper = billingHelper ?: return

        helper.startSetup(object : IabHelper.OnIabSetupFinishedListener {
            override fun onIabSetupFinished(result: IabResult) {
                if (result.isSuccess) {
                    MyLog.d(TAG, "Hooray, in-app billing fully set up!")
                    // The purchase flow gets the SKU, the request code and the offer's object id
                    // as the last argument. The result below checks the same SKU again.
                    helper.launchPurchaseFlow(activity, "joboffer_onetime", PURCHASE_REQUEST_CODE,
                            object : IabHelper.OnIabPurchaseFinishedListener {
                                override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                                    if (result.isFailure) {
                                        ProgressFragment.dismiss(activity)
                                        MyLog.d(TAG, "Error purchasing: $result")
                                        ErrorDialogFragment(getString(R.string.error_offer_job)).show(fragmentManager)
                                    } else if (purchase != null && purchase.sku == "joboffer_onetime") {
                                        MyLog.d(TAG, "Purchase finished")
                                        // The offer is published before the purchase is consumed,
                                        // so consumption happens only once the offer is live.
                                        jobOffer.publish(object : LegacyCleverSaveCallback(activity, R.string.error_publish_job_after_pay) {
                                            public override fun doneNoError() {
                                                MyLog.d(TAG, "Yey -- Job offer unlocked and published.")
                                                helper.consumeJobOfferPurchaseAsync(jobOffer, purchase, object : net.teldelix.hireme.SaveCallback {
                                                    override fun done() {
                                                        // The wizard ends only after consumption reports
                                                        // done.
                                                        dismissProgressFragment()
                                                        wizardFragmentFinished()
                                                    }
                                                })
                                            }
                                        })
                                    } else {
                                        MyLog.d(TAG, "Purchased unexpected SKU: " + purchase?.sku)
                                    }
                                }
                            }, jobOffer.objectId)
                } else {
                    MyLog.d(TAG, "Problem setting up In-app Billing: $result")
                    // Cleared so that onDestroy has nothing left to dispose.
                    billingHelper = null
                    ErrorDialogFragment(getString(R.string.error_offer_job)).show(fragmentManager)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases billing resources when the fragment goes away, including while a purchase is
        // still in progress.
        billingHelper?.dispose()
        billingHelper = null
    }

    /**
     * Reached from both the free path and the paid path. The toast is skipped if the fragment is
     * detached, and the current employer's job data is refreshed before the base class ends the
     * wizard.
     */
    override fun wizardFragmentFinished() {
        val activity = activity
        if (activity != null) {
            Toast.makeText(activity, R.string.posted_new_job_offer_toast,
                    Toast.LENGTH_LONG).show()
        }

        val employer = Employer.currentEmployer
        employer?.updateJobDataInBackground()

        super.wizardFragmentFinished()
    }

    override fun getTitleResource(): Int {
        return R.string.preview_title
    }

    companion object {

        const val TAG = "JobOfferPreviewFragment"

        /**
         * Request code under which the purchase flow's activity result is delivered.
         */
        private var PURCHASE_REQUEST_CODE = 1000

        @JvmStatic
        fun newInstance(jobOffer: JobOfferPrototype): JobOfferPreviewFragment {
            val f = JobOfferPreviewFragment()
            f.jobOfferPrototype = jobOffer
            return f
        }
    }

}
