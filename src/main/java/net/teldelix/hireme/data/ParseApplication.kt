/*
 * Parse "Application" record linking an applicant Employee to a JobOffer, with a status code. The
 * delegates read fields under their property names, which match the KEY constants.
 */
package net.teldelix.hireme.data

import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseQuery
import net.teldelix.hireme.util.ui.JobOffersAdapter

@ParseClassName("Application")
class ParseApplication : IdentifiableParseObject(), JobOffersAdapter.HasJobOffer {

    /**
     * Status 50 (accepted) or 70 (time tracked) counts as success; a status of 60, for example,
     * gives false.
     */
    val isSuccess: Boolean
        get() = status == APPLICATION_STATUS_APPLICATION_ACCEPTED || status == APPLICATION_STATUS_TIME_TRACKED

    val applicant: Employee? by ParseDelegate()

    override val jobOffer: JobOffer? by ParseDelegate()

    /**
     * An unset status reads as 0, which is below every defined code.
     */
    val status: Int by ParseDelegateWithDefault(default = { 0 })

    companion object {

        private val TAG = "ParseApplication"

        const val KEY_APPLICANT = "applicant"
        const val KEY_JOB_OFFER = "jobOffer"

        const val APPLICATION_STATUS_JOB_OFFER_SEEN = 10
        const val APPLICATION_STATUS_EMPLOYEE_OFFER_REJECTED = 20
        const val APPLICATION_STATUS_EMPLOYEE_APPLIED = 30
        const val APPLICATION_STATUS_APPLICATION_SEEN = 40
        const val APPLICATION_STATUS_APPLICATION_ACCEPTED = 50
        const val APPLICATION_STATUS_APPLICATION_REJECTED = 60
        const val APPLICATION_STATUS_TIME_TRACKED = 70

        // Including the pointers, and the company under the job offer, makes them arrive populated
        // with the application in one query.
        fun getInBackground(id: String, callback: GetCallback<ParseApplication>) {
            ParseQuery(ParseApplication::class.java)
                    .include(KEY_JOB_OFFER)
                    .include("jobOffer.company")
                    .include(KEY_APPLICANT)
                    .getInBackground(id, callback)
        }
    }
}
