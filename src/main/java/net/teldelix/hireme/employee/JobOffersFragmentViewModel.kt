/*
 * Connects a job offers screen to the signed-in user's employee record. After setView and load, it
 * listens on the employee for event 0, and each change refreshes the view and recomputes a banner
 * flag. The employee is looked up from the authentication service on every access, so it follows
 * whoever is currently signed in. destroy undoes load's registration and should be paired with it.
 */
package net.teldelix.hireme.employee

import javax.inject.Inject
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Employee
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.NotificationProvidingObject
import net.teldelix.hireme.services.ApiService
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.SpecUtil
import net.teldelix.hireme.util.error.CleverFunctionCallback
import net.teldelix.hireme.util.error.DiErrorHandler

class JobOffersFragmentViewModel @Inject constructor(
        internal val errorHandler: DiErrorHandler,
        internal val flavorService: FlavorService,
        internal val apiService: ApiService,
        internal val authenticationService: AuthenticationService
) : NotificationProvidingObject.DataChangedListener {
    private var employee: Employee? = null
        get() = authenticationService.currentUser?.employee

    private var jobOffersView: JobOffersFragmentView? = null

    fun setView(view: JobOffersFragmentView) {
        this.jobOffersView = view
    }

    fun load() {
        employee?.registerChangeListener(event = 0, listener = this)
    }

    fun destroy() {
        employee?.removeChangeListener(event = 0, listener = this)
    }

    override fun notifyDataSetChanged() {
        // Changes arriving before setView are dropped instead of failing.
        val view = jobOffersView ?: return

        view.notifyDataSetChanged()

        // Example: 2 open offers plus 1 application gives 3, shown only if 3 is within the limit;
        // the enterprise flavor never shows it.
        val notPresentBannerShouldBeShown = !flavorService.isEnterprise &&
                openJobOffers.size + (employee?.applications?.size ?: 0) <= SpecUtil.MAX_OFFERS_FOR_NOT_YET_PRESENT_NOTIFICATION
        view.setNotPresentBanner(notPresentBannerShouldBeShown)
    }

    val openJobOffers: List<JobOffer>
        get() {
            val jobOffers = employee?.openJobOffers
            // With no user or employee, an empty list is returned so the size sum above never sees
            // null.
            return jobOffers ?: arrayListOf<JobOffer>()
        }

    fun updateJobData() {
        employee?.updateJobDataInBackground()
    }

    fun notifyNotYetPresentSupporter() {
        // Without a view no request is sent, since both the callback and its completion go to the
        // view.
        val view = jobOffersView ?: return

        apiService.callFunctionInBackground("notifyNotYetPresentSupporter", mapOf<String, String>(),
                object : CleverFunctionCallback<Any?>(view, R.string.error_unknown) {
                    override fun doneNoError(resultValue: Any?) {
                        view.notifyNotPresentSupporterComplete()
                    }
                })
    }
}
