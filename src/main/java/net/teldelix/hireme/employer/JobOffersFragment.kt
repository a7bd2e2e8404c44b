/*
 * Shows the current employer's job offers in a list that can refresh and load more as it scrolls,
 * and opens an offer's overview when a row is tapped. onCreateView injects dependencies, builds
 * the list with an adapter that reads its rows straight from the current employer's jobOffers, and
 * registers the fragment as a change listener on that employer; onDestroy removes it. When the
 * employer reports changed data, notifyDataSetChanged makes the adapter reread the list. A private
 * view holder fills each row, picking a layout variant by whether line1 exists and recoloring
 * expired offers.
 */
package net.teldelix.hireme.employer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import javax.inject.Inject

import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.NotLoggedInException
import net.teldelix.hireme.data.NotificationProvidingObject
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.ui.FullScreenFragment
import net.teldelix.hireme.util.ui.JobOffersAdapter
import net.teldelix.hireme.util.ui.JobOffersFromListAdapter
import net.teldelix.hireme.util.ui.RefreshableListView
import net.teldelix.hireme.util.ui.TopAlignedEndlessScrollListener

class JobOffersFragment : FullScreenFragment(), NotificationProvidingObject.DataChangedListener {

    /**
     * Both are filled by the inject call in onCreateView, so they must not be read before it runs.
     */
    @Inject internal lateinit var errorHandler: DiErrorHandler
    @Inject internal lateinit var flavorService: FlavorService

    /**
     * Kept so notifyDataSetChanged and the item click listener can reach the adapter built in
     * onCreateView; it stays null until then, and both callers tolerate that.
     */
    private var jobOffersAdapter: EmployerJobOffersAdapter? = null
    /**
     * Starts true and is cleared at the end of the first onCreateView, so a later onCreateView on
     * the same instance never starts the list in its refreshing state.
     */
    private var firstCreate = true

    override fun getTitleResource() = R.string.job_offers_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MyLog.v(TAG, "onCreateView() called")
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        (activity!!.application as App).component.componentController.employerComponent.inject(this)
        val context = activity!!
        val jobOffersList = RefreshableListView(context)
        jobOffersList.contentDescription = getString(R.string.employer_job_offers_list)
        jobOffersList.setEmptyText(R.string.empty_employer_job_offers_list)
        val adapter = EmployerJobOffersAdapter(context, errorHandler, if (flavorService.isEnterprise) R.layout.list_item_job_offer_enterprise else R.layout.list_item_job_offer)
        jobOffersList.setAdapter(adapter)
        jobOffersAdapter = adapter
        jobOffersList.setEndlessScrollListener(object : TopAlignedEndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                // Uses currentEmployerQuiet and a safe call, so with no employer nothing is
                // requested, yet true is still returned; totalItemsCount passes the number of rows
                // already loaded, for example 20 after two pages of 10.
                val currentEmployer = Employer.currentEmployerQuiet
                currentEmployer?.updateJobDataInBackground(totalItemsCount)
                return true
            }
        })
        // Registers this fragment under key 0 so the employer can call notifyDataSetChanged; a
        // NotLoggedInException or NullPointerException goes to errorHandler with the activity, and
        // the list view is still returned.
        try {
            val currentEmployer = Employer.currentEmployer
            currentEmployer?.registerChangeListener(0, this)
        } catch (e: NotLoggedInException) {
            errorHandler.handleException(activity, e)
        } catch (e: NullPointerException) {
            errorHandler.handleException(activity, e)
        }

        // Only the very first creation without saved state shows the refreshing indicator.
        if (firstCreate && savedInstanceState == null) {
            jobOffersList.setRefreshing(true)
        }
        jobOffersList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val adapter = jobOffersAdapter
                if (adapter != null) {
                    val intent = Intent(this@JobOffersFragment.activity, JobOverviewActivity::class.java)
                    // The extras carry the tapped offer's objectId and its list position; the
                    // receiving activity must read these exact key strings.
                    intent.putExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID", adapter.getItem(position).objectId)
                    intent.putExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferIndex", position)
                    startActivity(intent)
                }
            }
        })
        firstCreate = false
        return jobOffersList
    }

    override fun onDestroy() {
        MyLog.v(TAG, "onDestroy() called")
        // Undoes the key 0 registration from onCreateView, using the quiet lookup so a logged-out
        // state does not throw here.
        Employer.currentEmployerQuiet?.removeChangeListener(0, this)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The add-offer menu appears only outside the enterprise flavor; onOptionsItemSelected
        // answers its action_add_job_offer item by starting OfferJobActivity.
        if (!flavorService.isEnterprise) {
            inflater.inflate(R.menu.menu_employer_job_offers, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add_job_offer) {
            startActivity(Intent(activity, OfferJobActivity::class.java))
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Called through DataChangedListener when the employer's data changes; the adapter then
     * rereads the jobOffers getter below.
     */
    override fun notifyDataSetChanged() {
        jobOffersAdapter?.notifyDataSetChanged()
    }

    private class EmployerJobOffersAdapter(context: Context, private val errorHandler: DiErrorHandler, @LayoutRes layoutResource: Int) : JobOffersFromListAdapter(context, layoutResource), RefreshableListView.RefreshableAdapter {

        /**
         * Evaluated on every read, so the adapter always sees the employer's current list; with no
         * employer, no login or a NullPointerException it yields an empty list and the list's
         * empty text is shown.
         */
        override val jobOffers: List<JobOffer>
            get() {
                try {
                    return Employer.currentEmployer?.jobOffers ?: mutableListOf()
                } catch (e: NotLoggedInException) {
                    errorHandler.logException(e)
                } catch (e: NullPointerException) {
                    errorHandler.logException(e)
                }
                return mutableListOf()
            }

        override fun newViewHolder(rootView: View): JobOffersAdapter.JobOfferViewHolder {
            return JobOfferViewHolderEmployer(rootView)
        }

        /**
         * On failure the exception is only logged, and notifyDataSetChanged redraws from the
         * getter, which then returns an empty list.
         */
        override fun refresh() {
            try {
                val currentEmployer = Employer.currentEmployer
                currentEmployer?.updateJobDataInBackground()
            } catch (e: NotLoggedInException) {
                errorHandler.logException(e)
                notifyDataSetChanged()
            } catch (e: NullPointerException) {
                errorHandler.logException(e)
                notifyDataSetChanged()
            }

        }
    }

    companion object {
        private const val TAG = "JobOffersFragment"
    }

    private class JobOfferViewHolderEmployer internal constructor(rootView: View) : JobOffersAdapter.JobOfferViewHolder(rootView) {
        /**
         * Captured from jobTitle the first time this holder shows an expired offer, before any
         * recoloring, so a reused holder can restore the original color; it stays null if the
         * holder never showed an expired offer, when nothing needs restoring.
         */
        private var defaultTextColor: Int? = null

        override fun fillInterface(offer: JobOffer) {
            super.fillInterface(offer)
            val line1 = line1
            // With line1 present the date goes on line1 and the location on line2; without it the
            // date moves to line2, the location to line3, and a lock beside the title marks
            // inactive offers.
            if (line1 != null) {
                line1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar, 0, 0, 0)
                line1.compoundDrawablePadding = line1.context.resources.getDimension(R.dimen.label_margin).toInt()
                line1.text = DateUtil.formatDateWithTime(line1.context, offer.startTime)
                line2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, 0, 0)
                line2.compoundDrawablePadding = line2.context.resources.getDimension(R.dimen.label_margin).toInt()
                line2.text = offer.locationName
            } else {
                line2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar, 0, 0, 0)
                line2.compoundDrawablePadding = line2.context.resources.getDimension(R.dimen.label_margin).toInt()
                line2.text = DateUtil.formatDateWithTime(line2.context, offer.startTime)
                line3?.let { it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, 0, 0)
                    it.compoundDrawablePadding = it.context.resources.getDimension(R.dimen.label_margin).toInt()
                    it.text = offer.locationName }
                if (offer.isActive) {
                    // Clearing the title drawable matters because a holder reused from an inactive
                    // offer would otherwise keep its lock.
                    jobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    jobTitle.compoundDrawablePadding = jobTitle.context.resources.getDimension(R.dimen.label_margin).toInt()
                    jobTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_black_24dp, 0, 0, 0)
                }
            }
            // The circle shows the applicant count as text, for example 3 applicants gives "3".
            circularTextViewLabel.setText(R.string.applicants_label)
            setCircularTextViewText(offer.applicantsCount.toString())

            if (offer.isActive) {
                val statusIcon = statusIcon
                // Resource 0 clears any lock icon left from a previous inactive offer.
                statusIcon?.setImageResource(0)
            } else {
                val statusIcon = statusIcon
                statusIcon?.setImageResource(R.drawable.lock)
            }

            if (offer.isExpired) {
                // Checked before the first recolor so the saved color is the original, not the
                // expired one.
                if (defaultTextColor == null) {
                    defaultTextColor = jobTitle.currentTextColor
                }
                val expiredColor = ContextCompat.getColor(jobTitle.context, R.color.expired_job_offer)
                jobTitle.setTextColor(expiredColor)
                categoryIcon?.setColorFilter(expiredColor)
                line1?.setTextColor(expiredColor)
                line2.setTextColor(expiredColor)
                line3?.setTextColor(expiredColor)
                circularTextView.setTextColor(expiredColor)
                circularTextViewLabel.setTextColor(expiredColor)
                jobType?.setExpiredTint(expiredColor, R.drawable.textview_bg_soft_highlight1)
            } else {
                // Undoes every expired tint so a reused row does not stay greyed; text colors are
                // restored only when a default was captured earlier.
                categoryIcon?.clearColorFilter()

                jobType?.clearExpiredTint()
                if (defaultTextColor != null) {
                    val c = defaultTextColor!!
                    jobTitle.setTextColor(c)
                    line1?.setTextColor(c)
                    line2.setTextColor(c)
                    line3?.setTextColor(c)
                    circularTextView.setTextColor(c)
                    circularTextViewLabel.setTextColor(c)
                }
            }
        }
    }
}
