/*
 * Keeps an employee's profile in a Parse object and reads and writes most fields through property
 * delegates. It also holds in-memory lists of open job offers, applications and open company
 * ratings, which cloud-function calls refill and local application edits change. After each refill
 * or edit it calls notifyChangeListeners with EVENT_JOB_DATA_CHANGED or
 * EVENT_OPEN_RATINGS_CHANGED, so listeners know to re-read the lists. Resumes live under the
 * "resumes" key. The resume getters fetch them when needed and use put or addUnique to add an
 * empty list or a new Resume for a missing category; no save is called here.
 */
package net.teldelix.hireme.data

import bolts.Task
import bolts.TaskCompletionSource
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import java.util.Date
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverFindCallback
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverGetCallback

@ParseClassName("Employee")
class Employee : NotificationProvidingObject(), GroupMember, Rateable, RatingSource {
    /**
     * These lists exist only in memory. updateJobDataInBackground clears and refills them in
     * place, and addApplication and cancelApplication move entries between them.
     */
    val openJobOffers = CloudObjectList<JobOffer>()
    val applications = CloudObjectList<ParseApplication>()
    /**
     * updateOpenRatingsInBackground swaps in a new list instead of clearing this one. A reference
     * taken earlier therefore keeps the old ratings.
     */
    var openRatings: CloudObjectList<CompanyRating> = CloudObjectList()
        private set

    var fullName by ParseDelegate<String?>()
    var birthday by ParseDelegate<Date?>()
    var email by ParseDelegate<String?>()
    var availability by ParseDelegate<List<Int>?>()
    var radius by ParseDelegate<Int?>()
    var preferredCategories by ParseDelegate<List<Int>?>()
    var preferredCompanies: List<Company> by ParseDelegateWithDefault { ArrayList<Company>() }
    override val avatar by ParseDelegate<ParseFile?>(KEY_AVATAR)
    override val userId by ParseDelegate<String?>()
    override var rating: Double by ParseDelegateWithDefault { 0.0 }
    override var ratingCounter: Int by ParseDelegateWithDefault { 0 }

    /**
     * These two can only be set through namedLocation, so the point and its name are always
     * written together.
     */
    var location by ParseDelegate<ParseGeoPoint?>()
        private set
    var locationName by ParseDelegate<String?>()
        private set

    override val name: String?
        get() = fullName

    override val alternativeName: String?
        get() = email

    /**
     * The value is stored as the Gender's integer id and turned back into a Gender through
     * Gender.fromInteger on each read.
     */
    var gender: Gender
        get() = Gender.fromInteger(getInt(KEY_GENDER))
        set(gender) = put(KEY_GENDER, gender.id)

    /**
     * The setter stores the output of StringUtil.formatPhoneNumber, so the getter returns that
     * formatted form, not the raw input.
     */
    var phone: String?
        get() = getString(KEY_PHONE)
        set(phone) = put(KEY_PHONE, StringUtil.formatPhoneNumber(phone))

    @Suppress("unchecked_cast")
    var absentDays: List<Date>
        get() {
            // The dates are stored as strings. A missing key gives an empty list, and any string
            // that parseDateForAbsence maps to null is dropped, so two stored strings with one
            // unparseable give a list of one date.
            val dateStrings = getList<String>(KEY_ABSENT_DAYS) as List<String>?
            val dates = ArrayList<Date>()
            if (dateStrings != null) {
                dateStrings.map { DateUtil.parseDateForAbsence(it) }.filterNotNullTo(dates)
            }
            return dates
        }
        set(absentDates) {
            // The whole stored list is replaced. Dates that formatDateStringForAbsence maps to
            // null are left out silently.
            val parsedDates = ArrayList<String>()
            absentDates.map { DateUtil.formatDateStringForAbsence(it) }.filterNotNullTo(parsedDates)
            put(KEY_ABSENT_DAYS, parsedDates)
        }

    var namedLocation: NamedLocation?
        get() = NamedLocation.from(location, locationName)
        set(loc) {
            // Assigning null clears both location and locationName.
            location = loc?.location
            locationName = loc?.locationName
        }

    fun fetchPreferredCompaniesIfNeededInBackground(callback: FindCallback<Company>) {
        // This object is fetched first so that preferredCompanies holds loaded references before
        // the companies themselves are fetched.
        this.fetchIfNeededInBackground(object : LegacyCleverGetCallback<Employee>("could not fetch employer data") {
            override fun doneNoError(data: Employee) {
                ParseObject.fetchAllIfNeededInBackground(data.preferredCompanies, callback)
            }

            override fun doneWithError(e: Exception) {
                // On failure the callback gets a null list, and it gets the exception only when it
                // is a ParseException; any other exception arrives as null.
                callback.done(null, e as? ParseException)
            }
        })
    }

    /**
     * The callback is only invoked from doneNoError. When the key is missing, an empty list is
     * stored and the callback runs synchronously, before this method returns.
     */
    fun getAllResumesInBackground(callback: GetCallback<in List<Resume>>) {
        val resumes = getList<Resume>("resumes") as List<Resume>?
        if (resumes != null) {
            ParseObject.fetchAllIfNeededInBackground(resumes, object : LegacyCleverFindCallback<Resume>("could not fetch resumes") {
                override fun doneNoError(result: List<Resume>) {
                    callback.done(result)
                }
            })
        } else {
            val rs = ArrayList<Resume>()
            put("resumes", rs)
            callback.done(rs)
        }
    }

    /**
     * Returns the first stored resume whose category equals forCategory. If none matches, a new
     * Resume is added with addUnique. With no resumes key, a one-element list is stored and the
     * callback runs synchronously.
     */
    fun getResumeInBackground(forCategory: JobCategory, callback: GetCallback<in Resume>) {
        val resumes = getList<Resume>("resumes") as List<Resume>?
        if (resumes != null) {
            ParseObject.fetchAllIfNeededInBackground(resumes, object : LegacyCleverFindCallback<Resume>("could not fetch resumes") {
                override fun doneNoError(result: List<Resume>) {
                    for (r in result) {
                        if (r.category == forCategory) {
                            callback.done(r)
                            return
                        }
                    }

                    val r = Resume(forCategory)
                    addUnique("resumes", r)
                    callback.done(r)
                }

                override fun doneWithError(e: Exception) {
                    super.doneWithError(e)
                    // FailableGetCallback is private, so only the Task overload below receives the
                    // failure. Other callers get no callback on error.
                    if (callback is FailableGetCallback<*>) callback.fail(e)
                }
            })
        } else {
            val r = Resume(forCategory)
            val rs = ArrayList<Resume>()
            rs.add(r)
            put("resumes", rs)
            callback.done(r)
        }
    }

    /**
     * Task wrapper around the callback version. This wrapper sets an error when fetching the
     * stored resumes fails.
     */
    fun getResumeInBackground(forCategory: JobCategory): Task<Resume> {
        val tcs = TaskCompletionSource<Resume>()
        getResumeInBackground(forCategory, object : FailableGetCallback<Resume> {
            override fun done(data: Resume) {
                tcs.setResult(data)
            }

            override fun fail(e: Exception) {
                tcs.setError(e)
            }
        })
        // On the path with no resumes key the task is already completed when it is returned.
        return tcs.task
    }

    override fun removeOpenRating(rating: Rating<*, *>?) {
        openRatings.remove(rating)
        notifyChangeListeners(EVENT_OPEN_RATINGS_CHANGED)
    }

    fun updateJobDataInBackground() {
        MyLog.v(TAG, "updating job data")
        // The employee is fetched before the cloud function is called. The function receives the
        // applicationId argument, and its result map must hold lists under "openJobOffers" and
        // "applications".
        this.fetchIfNeededInBackground(object : LegacyCleverGetCallback<ParseObject>("could not fetch employee data") {
            override fun doneNoError(e: ParseObject) {
                MyLog.v(TAG, "updating employee data successful")
                val arguments = HashMap<String, String>()
                arguments.put("applicationId", "net.teldelix.hireme")
                ParseCloud.callFunctionInBackground("getEmployeeJobsAndApplications", arguments, object : LegacyCleverFunctionCallback<Map<String, Any>>("getting employee jobs and applications failed.") {
                    override fun doneNoError(result: Map<String, Any>) {
                        MyLog.d(TAG, "updating job data data successful")
                        // the latest callback wins though...
                        openJobOffers.clear()
                        applications.clear()
                        openJobOffers.addAll(result["openJobOffers"] as List<JobOffer>)
                        applications.addAll((result["applications"] as List<ParseApplication>))

                        // inform our listeners about the new job data
                        notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
                    }

                })
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun getCoupledCompaniesInBackground(callback: FunctionCallback<List<CoupledCompany>>) {
        val encodedFunctionArgs = HashMap<String, Any?>()
        // A result with no error but a null list reaches the callback as (null, null). Each map in
        // a non-null result becomes one CoupledCompany.
        ParseCloud.callFunctionInBackground("getCoupledCompanies", encodedFunctionArgs, object : FunctionCallback<List<Map<String, Any?>>> {
            override fun done(coupledCompaniesJson: List<Map<String, Any?>>?, e: ParseException?) {
                if (e == null && coupledCompaniesJson != null) {
                    callback.done(coupledCompaniesJson.map { CoupledCompany(it) }, null)
                } else {
                    callback.done(null, e)
                }
            }
        })
    }

    fun addApplication(application: ParseApplication) {
        val jobOffer = application.jobOffer
        // Accepting an offer takes its job offer out of the open list. An application whose status
        // is APPLICATION_STATUS_EMPLOYEE_OFFER_REJECTED is not kept in applications.
        openJobOffers.remove(jobOffer)
        if (application.status != ParseApplication.APPLICATION_STATUS_EMPLOYEE_OFFER_REJECTED) {
            applications.add(0, application) // latest in first
        }
        notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
    }

    fun changedApplication() {
        notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
    }

    /**
     * This reverses addApplication, but the job offer is appended to the end of openJobOffers
     * instead of going back to its old position.
     */
    fun cancelApplication(application: ParseApplication) {
        val jobOffer: JobOffer? = application.jobOffer
        if (jobOffer != null) openJobOffers.add(jobOffer)
        applications.remove(application)
        notifyChangeListeners(EVENT_JOB_DATA_CHANGED)
    }

    /**
     * Fetches the open ratings in the background.
     *
     *
     * After completion, open ratings are broadcasted to ChangeListeners.
     */
    fun updateOpenRatingsInBackground() {
        ParseCloud.callFunctionInBackground("getOpenRatings", emptyMap<String, Any>(), object : LegacyCleverFunctionCallback<List<CompanyRating>>("could not update open ratings") {
            override fun doneNoError(result: List<CompanyRating>) {
                MyLog.d(TAG, "fetched open CompanyRatings (" + result.size + " in total)")
                // The old list is replaced rather than cleared; see openRatings.
                openRatings = CloudObjectList<CompanyRating>()
                openRatings.addAll(result)
                MyLog.v(TAG, "notifying change listeners about new open CompanyRatings")
                notifyChangeListeners(EVENT_OPEN_RATINGS_CHANGED)
            }
        })
    }

    /**
     * Only phone, fullName and birthday are checked. Email, location and the other fields do not
     * affect the result.
     */
    fun isProfileComplete(): Boolean {
        return phone != null && fullName != null && birthday != null
    }

    /**
     * The contravariant T lets a callback for a supertype, such as GetCallback<Any>, take a
     * Resume.
     */
    interface GetCallback<in T> {
        fun done(data: T)
    }

    private interface FailableGetCallback<in T> : GetCallback<T> {
        fun fail(e: Exception)
    }

    class CoupledCompany(json: Map<String, Any?>) {
        /**
         * viaCoupon is null when the key is missing or does not hold a map.
         */
        val viaCoupon: CouponRedemption? = (json.get("viaCoupon") as? Map<String, Any?>)?.let { CouponRedemption(it) }

        /**
         * This value is read from the "company" key through Kotlin map delegation on each access.
         * Accessing it throws NoSuchElementException if the key is missing.
         */
        val company: Company by json
    }

    companion object {
        /**
         * These are the Parse column names used for this class's fields.
         */
        const val KEY_ABSENT_DAYS = "absentDays"
        const val KEY_AVAILABILITY = "availability"
        const val KEY_BIRTHDAY = "birthday"
        const val KEY_EMAIL = "email"
        const val KEY_EXPERIENCE = "experience"
        const val KEY_FULL_NAME = "fullName"
        const val KEY_GENDER = "gender"
        const val KEY_LOCATION = "location"
        const val KEY_LOCATION_NAME = "locationName"
        const val KEY_PHONE = "phone"
        const val KEY_PREFERRED_CATEGORIES = "preferredCategories"
        const val KEY_PREFERRED_COMPANIES = "preferredCompanies"
        const val KEY_QUALIFICATION = "qualifications"
        const val KEY_RADIUS = "radius"
        const val KEY_RATING = "rating"
        const val KEY_RATING_COUNTER = "ratingCounter"
        const val KEY_RESUMES = "resumes"
        const val KEY_USER_ID = "userId"

        /**
         * These are the bounds for radius. The setter in this class does not enforce them.
         */
        const val MIN_RADIUS = 5
        const val MAX_RADIUS = 200

        const val AVATAR_SIZE = 192
        const val KEY_AVATAR = "image"

        private const val TAG = "Employee"

        /**
         * These are the event ids passed to notifyChangeListeners, so listeners can tell a
         * job-data refresh from an open-ratings refresh.
         */
        const val EVENT_JOB_DATA_CHANGED = 0
        const val EVENT_OPEN_RATINGS_CHANGED = 2

        /**
         * This getter goes through User.currentUserNonNull and is declared to throw
         * NotLoggedInException when no user is logged in.
         */
        @get:Throws(NotLoggedInException::class)
        val currentEmployee: Employee?
            get() = User.currentUserNonNull.employee

        val currentEmployeeQuiet: Employee?
            get() {
                // Unlike currentEmployee, this variant logs the NotLoggedInException through
                // ErrorHandler and returns null instead of throwing.
                try {
                    return currentEmployee
                } catch (e: NotLoggedInException) {
                    ErrorHandler.logException(e)
                    return null
                }

            }
    }
}
