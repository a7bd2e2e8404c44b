/*
 * Models an employer as a Parse object that keeps two client-side lists, open ratings and job
 * offers, which are filled from the cloud functions "getOpenRatings" and "getEmployerJobs". Every
 * change to either list is followed by notifyChangeListeners with EVENT_OPEN_RATINGS_CHANGED or
 * EVENT_JOB_DATA_CHANGED, so views stay in sync. The fetch methods chain asynchronously: the
 * employer is fetched first, then its company, and the account module, premium and favorites
 * lookups build on that chain. Closing and reopening a job offer flips its isActive flag, saves it
 * in the background and notifies listeners from the save callback.
 */
package net.teldelix.hireme.data

import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseCloud
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject

import java.util.Date

import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverGetCallback
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback

@ParseClassName("Employer")
class Employer : NotificationProvidingObject(), RatingSource {
    /**
     * The whole list is replaced on each update rather than changed in place, so a caller holding
     * an earlier reference keeps the old contents.
     */
    var openRatings: CloudObjectList<EmployeeRating> = CloudObjectList()
        private set
    val jobOffers = CloudObjectList<JobOffer>()

    /**
     * Removes the rating from the local list only; nothing is sent to the server here.
     */
    override fun removeOpenRating(rating: Rating<*, *>?) {
        openRatings.remove(rating)
        notifyChangeListeners(EVENT_OPEN_RATINGS_CHANGED)
    }

    var phone: String?
        get() = getString(KEY_PHONE)
        set(phone) {
            // The formatted number is what gets stored, so the getter returns the formatted form,
            // not the raw input.
            put(KEY_PHONE, StringUtil.formatPhoneNumber(phone))
        }

    /** the company this employer belongs to  */
    var company: Company? by ParseDelegate()

    /** the user id of the user having this employer data  */
    val userId: String? by ParseDelegate()

    fun updateOpenRatingsInBackground() {
        ParseCloud.callFunctionInBackground<List<EmployeeRating>>("getOpenRatings", HashMap<String, Any>(), object : LegacyCleverFunctionCallback<List<EmployeeRating>>("could not update open ratings") {
            override fun doneNoError(result: List<EmployeeRating>) {
                MyLog.d(TAG, "fetched open CompanyRatings (" + result.size + " in total)")
                // A fresh list is built instead of clearing the old one, which is why the setter
                // must stay private to this class.
                openRatings = CloudObjectList<EmployeeRating>().apply { addAll(result) }

                MyLog.v(TAG, "notifying change listeners about new open CompanyRatings")
                notifyChangeListeners(EVENT_OPEN_RATINGS_CHANGED)
            }
        })
    }

    /** updates the available job offers for this employer in the background  */
    @JvmOverloads fun updateJobDataInBackground(skip: Int = 0) {
        MyLog.d(Employer.TAG, "updating job data...   skipped elementcount: " + skip)
        // The function receives limit 25 and the given skip. Only skip 0 clears the list, so a
        // first call with skip 0 replaces the offers and a later call with skip 25 appends the
        // next batch.
        val LOAD_AT_ONCE = 25
        val params = mapOf(
                "limit" to LOAD_AT_ONCE,
                "skip" to skip)
        ParseCloud.callFunctionInBackground<List<JobOffer>>("getEmployerJobs", params,
                object : LegacyCleverFunctionCallback<List<JobOffer>>("updating job data failed") {
                    override fun doneNoError(result: List<JobOffer>) {
                        // Clearing waits until the result arrives, so the old offers stay visible
                        // during the request.
                        if (skip == 0) {
                            jobOffers.clear()
                        }
                        jobOffers.addAll(result)

                        notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
                    }
                })
    }

    /**
     * fetches this employer and its company if needed, then passes the employer
     * to the given callback, with an error if the employer has no company
     */
    fun fetchWithCompanyIfNeededInBackground(callback: GetCallback<Employer>) {

        this.fetchIfNeededInBackground(object : GetCallback<Employer> {
            override fun done(employer: Employer?, outerExc: ParseException?) {

                // A failed or empty fetch of the employer goes straight to the caller with the
                // same values.
                if (outerExc != null || employer == null) {
                    callback.done(employer, outerExc)
                } else {
                    // If company is null, the safe call yields null and the elvis branch reports
                    // OBJECT_NOT_FOUND instead of fetching.
                    employer.company?.fetchIfNeededInBackground(object : GetCallback<Company> {
                        override fun done(result: Company?, innerExc: ParseException?) {
                            // The caller always gets the employer, not the company; innerExc is
                            // forwarded as it is.
                            callback.done(employer, innerExc)
                        }
                    }) ?: callback.done(employer, ParseException(ParseException.OBJECT_NOT_FOUND, "employer has no company"))
                }

            }
        })
    }



    fun fetchActiveAccountModulesInBackground(callback: FunctionCallback<List<AccountModule>>) {

        this.fetchIfNeededInBackground(object : GetCallback<Employer> {
            override fun done(employer: Employer?, exc: ParseException?) {
                if (exc != null) {
                    callback.done(null, exc)
                } else {
                    employer?.company?.fetchActiveAccountModulesInBackground(callback)
                }
            }
        })
    }

    fun fetchHasPublicPremiumInBackground(callback: FunctionCallback<Boolean>) {

        this.fetchActiveAccountModulesInBackground(object : FunctionCallback<List<AccountModule>> {
            override fun done(am: List<AccountModule>?, e: ParseException?) {
                if (e != null) {
                    // On error the caller receives false together with the exception.
                    callback.done(false, e)
                } else {
                    // A null module list counts as having no public premium.
                    val hasPublicPremium = am?.any { it.type == AccountModuleType.PUBLIC_PREMIUM } ?: false

                    callback.done(hasPublicPremium, e)
                }
            }
        })
    }

    fun closeJobOffer(jobOffer: JobOffer) {
        MyLog.v(TAG, "closing job offer " + jobOffer.objectId)

        jobOffer.isActive = false

        jobOffer.saveInBackground(object : LegacyCleverSaveCallback("saving job offer failed") {
            override fun doneNoError() {
                // The offer leaves the local list only if its start time has passed. An offer
                // starting tomorrow, or one with no start time, stays listed but inactive.
                if (jobOffer.startTime?.before(Date()) ?: false) {
                    jobOffers.remove(jobOffer)
                }

                notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
            }
        })
    }

    /**
     * adds the given job offer to the employer's job offers
     *
     * does not perform any checks on the job offer
     * need to save the object yourself
     * @param jobOffer
     */
    fun addJobOffer(jobOffer: JobOffer) {
        // Changes only the local list, and listeners are notified right away.
        jobOffers.add(jobOffer)
        notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
    }

    fun reopenJobOfferInBackground(jobOffer: JobOffer) {
        // Only the flag is set and saved; jobOffers is left unchanged by this method.
        jobOffer.isActive = true

        jobOffer.saveInBackground(object : LegacyCleverSaveCallback("saving job offer failed") {
            override fun doneNoError() {
                MyLog.d(TAG, "successfully saved job")
                notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
            }
        })
    }

    /**
     * Based on the phone field alone: an employer with a company but no phone counts as not set
     * up.
     */
    val isSetUp: Boolean
        get() = phone != null

    companion object {
        /**
         * Event codes passed to notifyChangeListeners so listeners can tell which list changed.
         */
        const val EVENT_JOB_DATA_CHANGED = 0
        const val EVENT_OPEN_RATINGS_CHANGED = 2

        const val KEY_COMPANY = "company"
        private const val KEY_PHONE = "phone"
        private const val TAG = "Employer"

        /**
         * Throws NotLoggedInException when no user is logged in; use currentEmployerQuiet to
         * get null instead.
         */
        @get:Throws(NotLoggedInException::class)
        val currentEmployer: Employer?
            get() = User.currentUserNonNull.employer

        /**
         * Only NotLoggedInException is caught and logged; a logged-in user without an employer
         * also yields null.
         */
        val currentEmployerQuiet: Employer? get() {
            try {
                return User.currentUserNonNull.employer
            } catch (e: NotLoggedInException) {
                ErrorHandler.logException(e)
                return null
            }

        }
    }

    fun fetchFavoritesIfNeededInBackground(callback: FindCallback<ParseObject>) {
        fetchWithCompanyIfNeededInBackground(object : LegacyCleverGetCallback<Employer>("could not fetch employer data") {
            override fun doneNoError(result: Employer) {
                // Runs after both the employer and its company are fetched, then hands the
                // caller's callback to the company's favorites fetch.
                result.company?.fetchFavoritesIfNeededInBackground(callback)
            }
        })
    }
}
