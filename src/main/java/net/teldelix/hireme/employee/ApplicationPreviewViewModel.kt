/*
 * Backs the screen where an employee previews and submits an application for one job offer, on top
 * of the profile editing in the base view model. load finds the offer among the employee's
 * preloaded open offers or fetches it from the cloud. createApplication then loads the company
 * profile and fills the observable experience and resume fields from the employee's resumes. apply
 * validates with applicationValid, saves the profile and the resume through executeProfileSave,
 * and calls the applyForJob cloud function, then reports back to the view on the main looper.
 * loadingComplete and the two caches keep the loaded values so that profileChanged can tell user
 * edits apart from loading.
 */
package net.teldelix.hireme.employee

import android.content.Context
import android.databinding.ObservableField

import bolts.Task

import com.adjust.sdk.AdjustEvent

import java.util.Date

import javax.inject.Inject

import net.teldelix.hireme.AdjustHandler
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Employee
import net.teldelix.hireme.data.Experience
import net.teldelix.hireme.data.Field
import net.teldelix.hireme.data.JobCategory
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.JobType
import net.teldelix.hireme.data.ParseApplication
import net.teldelix.hireme.data.Resume
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.Analytics
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.error.CleverGetCallback
import net.teldelix.hireme.util.ui.ApplicantDetailViewModel
import net.teldelix.hireme.util.ui.FieldProvider

import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty
import org.parceler.Transient

/**
 * Parceler bean serialization: only what ApplicationPreviewViewModel$$Parcelable writes is carried
 * across a parcel.
 */
@Parcel(Parcel.Serialization.BEAN)
class ApplicationPreviewViewModel @Inject @ParcelConstructor
constructor(@param:ParcelProperty("fieldProvider") fieldProvider: FieldProvider) : EmployeeProfileBaseViewModel<ApplicationPreviewView>(fieldProvider), ApplicantDetailViewModel {

    // Injected services are marked transient on their getters, so Parceler leaves them out of the
    // parcel.
    @Inject
    @get:Transient
    internal lateinit var context: Context
    @Inject
    @get:Transient
    internal lateinit var flavorService: FlavorService
    @Inject
    @get:Transient
    internal lateinit var authenticationService: AuthenticationService
    @Inject
    @get:Transient
    internal lateinit var adjustHandler: AdjustHandler

    // Set by createApplication to the offer's category. It stays null for offers without one,
    // which selects the all-resumes path in createApplication and the null-resume path in
    // executeProfileSave.
    override var forJobCategory: JobCategory? = null
        private set
    // True only for an offer with a category outside the enterprise flavor. It gates the
    // qualification and experience checks and the resume save.
    override var showExperienceAndQualifications: Boolean = false
        private set

    // Every read goes to the current user's employee rather than to the stored value. It is null
    // when no user is signed in.
    @get:Transient
    internal var employee: Employee? = null
        get() = authenticationService.currentUser?.employee

    // Becomes true once the loaded resume values are in place. Until then, profileChanged ignores
    // experience and resume.
    private var loadingComplete: Boolean = false
    private var experienceCache: Experience? = null
    private var resumeCache: String? = null

    override val showGroups: Boolean
        get() = false

    override val groups: String
        get() = ""

    override val via: String?
        get() = null

    // Formatted once when the model is built, so the preview shows the construction time.
    override val appliedAt: String = DateUtil.formatDateWithTime(null, Date())

    override val experience = ObservableField<Experience>(Experience.NOT_SPECIFIED)

    override val resume = ObservableField<CharSequence>()

    override val resumeLabel = ObservableField<CharSequence>("")

    /** The show experiences data field.  */
    override val showExperiencesDataField: Boolean
        get() = super<ApplicantDetailViewModel>.showExperiencesDataField

    override val sortedFields: List<String>
        get() = fieldProvider.sortedFields

    internal var jobOffer: JobOffer? = null
    var jobOfferId: String? = null

    val start: Date?
        get() = jobOffer?.startTime

    val end: Date?
        get() = jobOffer?.endTime

    // False when no offer is loaded.
    fun isOnce(): Boolean = jobOffer?.jobType == JobType.ONCE

    // A missing offer, or a null nonPublic flag, counts as public.
    fun isPublic(): Boolean = jobOffer?.nonPublic != true

    fun load(jobOfferId: String?, jobOfferIndex: Int) {
        if (jobOfferId != null) {
            this.jobOfferId = jobOfferId
            val jo = employee?.openJobOffers?.findById(jobOfferId, jobOfferIndex)
            if (jo != null) {
                // go grab the job offer out of the model
                log.d(TAG, "using preloaded job offer")
                createApplication(jo)
            } else {
                log.d(TAG, "loading job offer from cloud")

                // The cloud fetch needs a view for its error callback. Without a view, no fetch
                // happens and only an exception is logged.
                view?.apply {
                    log.d(TAG, "getting job offer '$jobOfferId' from cloud")

                    val query = apiService.getQuery(JobOffer::class.java)
                    // Includes the company pointer so that createApplication can read the
                    // company's objectId from the fetched offer.
                    query.include("company")
                    query.getInBackground(jobOfferId, object : CleverGetCallback<JobOffer>(this, R.string.error_retrieve_job_offer) {
                        public override fun doneNoError(jobOffer: JobOffer?) {
                            // A null result without an error leaves the preview unloaded.
                            if (jobOffer != null) {
                                createApplication(jobOffer)
                            }
                        }
                    })
                } ?: errorHandler.logException(NullPointerException("the view was null when the cloud function was called"))
            }
        } else {
            view?.showError(R.string.error_unknown)
            errorHandler.logException(NullPointerException("jobOfferId was null"))
        }
    }

    private fun createApplication(offer: JobOffer) {
        jobOffer = offer
        // Everything below runs inside the loadProfile callback, so the category and resume fields
        // are set only from there.
        loadProfile(offer.company?.objectId) {
            if (offer.category != null && !flavorService.isEnterprise) {
                showExperienceAndQualifications = true
            }
            val cat = offer.category
            forJobCategory = cat
            if (cat != null) {
                resumeLabel.set(context.getString(R.string.qualifications, context.getString(cat.labelResource)))
                // The observable fields and their caches get the same values, so profileChanged
                // starts out false after loading.
                employee?.getResumeInBackground(cat, object : Employee.GetCallback<Resume> {
                    public override fun done(data: Resume) {
                        experience.set(data.experienceEnum)
                        experienceCache = data.experienceEnum
                        resume.set(data.qualifications)
                        resumeCache = data.qualifications
                        loadingComplete = true
                    }
                })
            } else {
                // No category: the cache takes the current experience, so that experience does not
                // count as changed.
                experienceCache = experience.get()
                // Only fills the experiences profile value from a resume when the value is null or
                // empty. An existing value marks loading complete at once.
                if ((fieldProvider.values!!.get("experiences") ?: "") == "") {
                    employee?.getAllResumesInBackground(object : Employee.GetCallback<List<Resume>> {
                        public override fun done(data: List<Resume>) {
                            var resCache: Resume? = null
                            // Keeps the newest resume by createdAt. For example, with timestamps
                            // 100 then 200, 100 is before 200, so 200 replaces it. A candidate
                            // with no date compares as Long.MAX_VALUE and always replaces the kept
                            // one. A kept resume with no date is never replaced.
                            for (res in data) {
                                if (resCache == null) {
                                    resCache = res
                                } else {
                                    // a candidate without a creation date counts as the newest
                                    if (resCache.createdAt?.before(res.createdAt ?: Date(Long.MAX_VALUE)) == true) {
                                        resCache = res
                                    }
                                }
                            }
                            // An empty list leaves the experiences value untouched but still
                            // completes loading.
                            if (resCache != null) {
                                fieldProvider.values!!.set("experiences", resCache!!.qualifications)
                            }
                            loadingComplete = true
                        }
                    })
                } else {
                    loadingComplete = true
                }
            }
        }
    }

    fun apply() {
        view?.apply {
            val offerId = this@ApplicationPreviewViewModel.jobOfferId
            if (offerId != null) {
                // A validation failure goes to applyFinished with index -1, and nothing is saved.
                val ice = applicationValid()
                if (ice != null) {
                    applyFinished(null, -1, ice)
                    return
                }

                // applyForJob runs only after the profile save succeeds. A failure in either step
                // skips ahead to continueWith as a faulted task.
                executeProfileSave()
                        .onSuccessTask { apiService.callFunctionInBackground<ParseApplication>("applyForJob", mapOf("jobID" to offerId)) }
                        .continueWith { task ->
                            androidService.newMainLooperHandler().post {
                                if (task.isFaulted) {
                                    errorHandler.logException(task.getError(), showError(R.string.error_application_save))
                                } else {
                                    log.d(TAG, "application saved")
                                    val event = AdjustEvent("YOUR_ADJUST_EVENT_TOKEN")
                                    event.addPartnerParameter("ea", "apply")
                                    event.addPartnerParameter("el", offerId)
                                    event.addPartnerParameter("ec", "jobs")
                                    adjustHandler.trackEvent(event)
                                    Analytics.logScreenHit("VpAppliedActivity")
                                    // Adding the application first makes applications.size - 1 the
                                    // index of the new entry: three applications give index 2.
                                    // With no employee, the index is -1.
                                    val application = task.result
                                    if (application != null) {
                                        employee?.addApplication(application)
                                    }
                                    applyFinished(task.result?.objectId, (employee?.applications?.size ?: 0) - 1, task.getError())
                                }
                            }
                        }
            } else {
                errorHandler.logException(NullPointerException("the jobOfferId was null when the user tried to apply for a job"))
            }
        }
    }

    fun checkAvailability() {
        // Sends the employee id together with the offer's start and end times, which are null
        // while no offer is loaded.
        apiService.callFunctionInBackground<Map<String, Any>>("checkAvailability", mapOf("employeeId" to employee?.objectId, "requestStart" to start, "requestEnd" to end))
                .continueWith { task ->
                    androidService.newMainLooperHandler().post {
                        // A failing call is reported as available. A successful call without a
                        // Boolean available entry counts as unavailable.
                        if (task.isFaulted) {
                            errorHandler.logException(task.getError(), "ApplicationPreviewViewModel: checkAvailability cloud function returned an error")
                            view?.isAvailable(true)
                        } else {
                            view?.isAvailable(task.result?.get("available") as? Boolean ?: false)
                        }
                    }
                }
    }

    override fun executeProfileSave(): Task<Any?> {
        // Picks the resume to update: the category resume when a category is set. Otherwise, when
        // the section is hidden, a null result lets the chain continue.
        var ref = Task.forError<Resume>(NullPointerException())
        if (!showExperienceAndQualifications) {
            ref = Task.forResult<Resume>(null) // Force the next step to start!
        }
        val category = forJobCategory
        if (category != null) {
            ref = employee?.getResumeInBackground(category) ?: Task.forError<Resume>(NullPointerException())
        }
        // Saves only when the qualifications or the experience differ from the stored resume; null
        // and empty strings compare as equal.
        val resumeSave = ref.onSuccessTask<Void> { task ->
            val applicationResume = resume.get()?.toString() ?: ""; val applicationExperience = experience.get()

            val resume = task.result
            if (resume != null) {
                if (StringUtil.equalsNullEmptyString(applicationResume, resume.qualifications) && resume.experienceEnum == applicationExperience) {
                    // Skip it
                    return@onSuccessTask Task.forResult<Void>(null)
                }

                resume.qualifications = applicationResume
                resume.experienceEnum = applicationExperience
                return@onSuccessTask resume.saveInBackground()
            }
            // A null resume is accepted only while the section is hidden. Otherwise the chain
            // fails.
            if (!showExperienceAndQualifications) {
                // No Experience or Qualifications
                return@onSuccessTask Task.forResult<Void>(null)
            }

            // Just realize we missed something
            return@onSuccessTask Task.forError<Void>(NullPointerException())
        }.onSuccessTask<Void> {
            // Saves the employee only if its resumes field has unsaved changes.
            val currentEmployee = employee
            if (currentEmployee != null && currentEmployee.isDirty("resumes")) {
                return@onSuccessTask currentEmployee.saveInBackground()
            }
            Task.forResult<Void>(null)
        }

        // Both the base profile save and the resume save must succeed. onSuccess drops the results
        // to fit the Task<Any?> return type.
        return Task.whenAll(listOf(super.executeProfileSave(), resumeSave))
                .onSuccess { }
    }

    // Merges the causes from the base dataValid with the resume and experience causes. Both extra
    // checks apply only outside enterprise and while the section is shown. Returns null when no
    // check failed.
    fun applicationValid(): ProfileValidException? {
        val e = dataValid()
        // Copies the causes so that adding entries leaves the exception from dataValid unchanged.
        val causes = HashMap(e?.causes ?: HashMap())

        val res = resume.get()?.toString() ?: ""
        if (!flavorService.isEnterprise && showExperienceAndQualifications && StringUtil.isEmptyOrNewline(res)) {
            causes["resume"] = R.string.error_qualifications_empty
        }
        val exp = experience.get()
        if (!flavorService.isEnterprise && showExperienceAndQualifications && (exp == null || exp == Experience.NOT_SPECIFIED)) {
            causes["experience"] = R.string.error_experience
        }

        return if (causes.isEmpty()) null else ProfileValidException(causes)
    }

    /**
     * Indicates if a profile field is editable.
     *
     * @param isEmployee - true if the employee is editing, false otherwise.
     * @param field      - the field to check for edit ability.
     * @return true when editable.
     */
    override fun isEditable(isEmployee: Boolean, field: String): Boolean {
        // qualifications and experience are always editable. Other fields need WRITE_ACCESS for
        // the editing side, and an unknown field name is not editable.
        return if (field == "qualifications" || field == "experience") true else if (isEmployee)
            fieldProvider.fields!![field]?.employeeAccess == Field.WRITE_ACCESS
        else
            fieldProvider.fields!![field]?.employerAccess == Field.WRITE_ACCESS
    }

    /**
     * Indicates if this profile has changed since last save.
     *
     * @return true if the profile has changed, false otherwise.
     */
    override fun profileChanged(): Boolean {
        // && binds before ||, so base profile changes count at any time, while experience and
        // resume changes count only after loadingComplete.
        return super.profileChanged() || loadingComplete && (experience.get() != experienceCache || !StringUtil.equalsNullEmptyString(resume.get(), resumeCache))
    }

    companion object {

        const val TAG = "ApplicationPreviewViewModel"
    }
}
