/*
 * Holds one job application for an employer's detail screen: it takes the application directly or
 * fetches it by id, derives display strings and observable fields from its applicant and job
 * offer, then tells the view that loading finished. Accepting and rejecting only run while the
 * application has no response yet, and both always end by calling the matching view callback with
 * the error or null. The availability check sends the applicant id and the offer times to a cloud
 * function and hands the answer to the view on the main thread. The view should be attached before
 * load, because fetching by id only starts when a view is present.
 */
package net.teldelix.hireme.employer

import android.content.Context
import android.databinding.ObservableArrayMap
import android.databinding.ObservableField
import android.databinding.ObservableMap
import android.os.Handler
import android.os.Looper
import com.parse.ParseException
import com.parse.SaveCallback
import javax.inject.Inject
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Application
import net.teldelix.hireme.data.Experience
import net.teldelix.hireme.data.JobCategory
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.JsonField
import net.teldelix.hireme.services.AccountModulesService
import net.teldelix.hireme.services.ApiService
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.error.CleverFunctionCallback
import net.teldelix.hireme.util.error.DiErrorHandler
import org.parceler.Transient

class ApplicantDetailViewModel @Inject constructor(val accountModulesService: AccountModulesService,
                                                   val context: Context,
                                                   val errorHandler: DiErrorHandler,
                                                   val apiService: ApiService,
                                                   val flavorService: FlavorService) : net.teldelix.hireme.util.ui.ApplicantDetailViewModel {

    /**
     * Stays null until onApplicationLoaded runs, so the derived properties below fall back to
     * empty maps, empty lists, null or false until then.
     */
    var application: Application? = null
        private set
        get() = field

    override var groups: String = ""
        private set
        get() = field

    override var appliedAt: String = ""
        private set
        get() = field

    override val experience = ObservableField<Experience>()
    override val resume = ObservableField<CharSequence>()
    override val resumeLabel = ObservableField<CharSequence>()
    override val avatarKey = "image"
    override var showExperienceAndQualifications: Boolean = false
        get() = field
        private set

    override val showExperiencesDataField: Boolean
        get() = super.showExperiencesDataField

    /**
     * While there is no applicant, each access returns a new empty map, so something bound before
     * loading holds a different map from the one seen afterwards.
     */
    override val values: ObservableMap<String, Any>
        get() = application?.applicant?.values as ObservableMap<String, Any>? ?: ObservableArrayMap()
    override val fields: ObservableMap<String, JsonField>
        get() = application?.applicant?.fields ?: ObservableArrayMap()
    override val sortedFields: List<String>
        get() = application?.applicant?.sortedFields ?: ArrayList()

    override var showGroups: Boolean = false
        private set
        get() = field

    /**
     * Parceler's Transient annotation keeps the screen reference out of the parceled state.
     */
    @get:Transient
    var view: ApplicantDetailView? = null

    override var forJobCategory: JobCategory? = null
        private set

    override val via: String?
        get() = application?.via?.name

    /**
     * Counts as public when the offer's nonPublic flag is null or when no application or offer is
     * loaded.
     */
    val isPublic: Boolean
        get() = !(application?.jobOffer?.nonPublic ?: false)

    val isFavoriteApplication: Boolean
        get() {
            return application?.isFromFavorite ?: false
        }

    val applicationResponded: Boolean
        get() {
            return application?.hasResponse() ?: false
        }


    fun load(application: Application?, applicationId: String?) {
        // The premium lookup finishes on its own schedule, so showGroups may change after
        // loadingFinished has already fired.
        accountModulesService.hasPremium.onSuccess { showGroups = it.result }

        if (application != null) {
            onApplicationLoaded(application)
        } else if (applicationId == null) {
            view?.showError(R.string.error_unknown)

            errorHandler.logException(NullPointerException("the application id and the application object were both null"))
        } else {
            // Without an attached view no fetch starts, and loadingFinished is never called.
            view?.let {
                Application.getInBackground(applicationId, object : CleverFunctionCallback<Application>(it, R.string.error_retrieve_application) {
                    override fun doneNoError(result: Application) {
                        onApplicationLoaded(result)
                    }
                })
            }
        }
    }


    private fun onApplicationLoaded(application: Application) {
        this.application = application

        // With no applicant the experience compares as null, not NOT_SPECIFIED, so the else branch
        // turns the section on.
        if (application.applicant?.experience == Experience.NOT_SPECIFIED) {
            if (!application.applicant?.resume.isNullOrEmpty()) {
                showExperienceAndQualifications = true
            }
        } else {
            showExperienceAndQualifications = true
        }

        // Group names "A" and "B" become "A, B". A null name becomes an empty entry, and no
        // applicant gives an empty string.
        groups = application.applicant?.groups
                ?.joinToString(", ") { it.getName(context).orEmpty() }
                .orEmpty()

        appliedAt = DateUtil.formatDateWithTime(context, application.appliedAt)

        experience.set(application.applicant?.experience)
        resume.set(application.applicant?.resume)

        // Without a category on the offer, forJobCategory and resumeLabel keep their earlier
        // values.
        application.jobOffer?.category?.let {
            forJobCategory = it

            resumeLabel.set(context.getString(R.string.qualifications, context.getString(it.labelResource)))
        }

        view?.loadingFinished()
    }

    fun rejectApplication() {
        // An application that already has a response is not rejected again. The view instead gets
        // a plain Exception so it still finishes.
        if (application != null && !application!!.hasResponse()) {
            application?.rejectInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    // Copies the view into a local so that the same reference receives both the
                    // error and the finished call.
                    val view = view

                    if (e != null) {
                        // show error
                        errorHandler.logException(e, view?.showError(R.string.error_application_reject))
                    }

                    view?.rejectingFinished(e)

                }
            })
        } else {
            view?.rejectingFinished(Exception())
        }
    }

    fun acceptApplication() {
        if (application != null && !application!!.hasResponse()) {
            application?.acceptInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    val view = view

                    if (e != null) {
                        // show error
                        errorHandler.logException(e, view?.showError(R.string.error_application_accept))
                    }

                    // The backend has counted the accept in the offer: the view compares the
                    // offer's filled positions as fetched after it.
                    val offer = application?.jobOffer
                    // After a successful accept the offer is fetched again, and
                    // acceptingFinished(null) is called only once that fetch returns, whatever its
                    // outcome, because the callback ignores both arguments.
                    if (e == null && offer != null) {
                        offer.fetchInBackground<JobOffer> { _, _ -> view?.acceptingFinished(null) }
                    } else {
                        view?.acceptingFinished(e)
                    }

                }
            })
        } else {
            // The guard that prevents a second accept is logged here, unlike the matching branch
            // in rejectApplication.
            errorHandler.logException(NullPointerException("application was null or the application has already an response"))
            view?.acceptingFinished(Exception())
        }
    }

    fun checkAvailability() {
        // Any missing id or time is sent to the cloud function as a null parameter.
        val employeeId = application?.applicant?.objectId
        val start = application?.jobOffer?.startTime
        val end = application?.jobOffer?.endTime

        val params = mapOf("employeeId" to employeeId,
                "requestStart" to start,
                "requestEnd" to end)

        apiService.callFunctionInBackground<Map<String, Any>>("checkAvailability", params)
                .continueWith {
                    // The task continuation is not guaranteed to run on the main thread, so the
                    // view callbacks are posted to the main looper.
                    Handler(Looper.getMainLooper()).post({
                        if (it.isFaulted)
                        {
                            errorHandler.logException(it.error, "employer/ApplicantDetailViewModel: checkAvailability cloud function returned an error")

                            // When the function call fails, the applicant is reported as
                            // available.
                            view?.isAvailable(true)
                        }
                        else
                        {
                            // A missing or non-Boolean "available" entry in the result counts as
                            // unavailable.
                            view?.isAvailable(it.result?.get("available") as? Boolean ?: false)
                        }
                    })
                }
    }

    /**
     * Employers see every applicant field as read-only, whatever the arguments.
     */
    override fun isEditable(isEmployee: Boolean, field: String): Boolean {
        return false
    }

    /**
     * Without a loaded applicant no field exists.
     */
    override fun hasField(field: String): Boolean {
        return application?.applicant?.hasField(field) ?: false
    }
}
