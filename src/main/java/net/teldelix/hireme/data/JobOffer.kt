/*
 * Models a job offer stored as a Parse object and exposes its fields as typed properties. It also
 * calls cloud functions to publish the offer, fetch its applications and report it. Enum-like
 * fields are stored as integer ids and converted on read, while most other fields go through
 * property delegates. Publishing unlocks and saves the offer, then on success adds it to its
 * employer in memory and asks the cloud to notify matched employees. Loading applications sorts
 * them and writes the applicant count back when it differs from the stored one.
 */
package net.teldelix.hireme.data

import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseQuery
import com.parse.SaveCallback
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback
import net.teldelix.hireme.util.ui.JobOffersAdapter
import org.json.JSONObject

/**
 * A job offer.
 */
@ParseClassName("JobOffer")
class JobOffer : NotificationProvidingObject(), JobOffersAdapter.HasJobOffer {
	/**
	 * Returns the offer itself, so adapter code can take a plain offer wherever it expects
	 * something that has one.
	 */
	override val jobOffer: JobOffer get() = this

	/**
	 * Null when the key is missing or holds a JSON null; setting null stores a null id.
	 */
	var category: JobCategory?
		get() = if (get(KEY_CATEGORY) != null && get(KEY_CATEGORY) != JSONObject.NULL)
			JobCategory.fromInteger(getInt(KEY_CATEGORY))
		else
			null
		set(category) = put(KEY_CATEGORY, category?.id)

	/**
	 * Built from the separate location and locationName fields; the setter writes both, so a null
	 * value clears both.
	 */
	var namedLocation: NamedLocation?
		get() = NamedLocation.from(location, locationName)
		set(namedLocation) {
			location = namedLocation?.location
			locationName = namedLocation?.locationName
		}

	/**
	 * True only once the current time is past expires, and it is evaluated again on each read.
	 */
	val isExpired: Boolean get() = Date().after(expires)

	val paymentFormatted: String get() = HelperUtil.formatPayment(payment)

	var paymentType: PaymentType?
		get() = PaymentType.fromInteger(getInt(KEY_PAYMENT_TYPE))
		set(paymentType) = put(KEY_PAYMENT_TYPE, paymentType?.id)

	var jobType: JobType?
		get() = JobType.fromInteger(getInt(KEY_JOB_TYPE))
		set(jobType) = put(KEY_JOB_TYPE, jobType?.id)

	var phone: String?
		get() = getString(KEY_PHONE)
		set(phone) = put(KEY_PHONE, StringUtil.formatPhoneNumber(phone))

	/**
	 * Backed by a nested counter object, and the private setter means only the application fetch
	 * below changes it.
	 */
	var applicantsCount: Int
		get() {
			val counter = applicantsCountInternal
			// Reads 0 instead of the counter's value when the counter's data isn't available.
			return if (counter.isDataAvailable) counter.count else 0
		}
		private set(value) {
			applicantsCountInternal.count = value
		}

	/**
	 * Only changes the local field; the change is persisted by a later save.
	 */
	fun unlock() {
		put(KEY_LOCKED, false)
	}

	/**
	 * The offer is unlocked before saving so that the saved object is already unlocked; callback
	 * then receives the save's error or null, after the success-side updates.
	 */
	fun publish(callback: SaveCallback) {
		unlock()

		saveInBackground(object : SaveCallback {
			// Inside this anonymous callback, this refers to the SaveCallback, so the offer is
			// named as this@JobOffer below.
			override fun done(e: ParseException?) {
				if (e == null) {
					MyLog.d(TAG, "successfully saved job")

					// update in-memory associations
					employer?.addJobOffer(this@JobOffer)
					// The push runs on its own, and its outcome never reaches callback, which
					// reports only the save result.
					pushToMatchedEmployees()
				}

				callback.done(e)
			}
		})
	}

	/**
	 * Asks the getApplicationsForOffer cloud function for this offer's applications, keyed by
	 * objectId, so an unsaved offer sends a null id.
	 */
	fun getApplicationsInBackground(callback: FunctionCallback<List<Application>>) {
		val parameters = mapOf(
			"offerID" to objectId
		)

		ParseCloud.callFunctionInBackground("getApplicationsForOffer",
				parameters,
				object : FunctionCallback<List<Map<String, Any>>> {
					override fun done(jsonAppls: List<Map<String, Any>>?, exc: ParseException?) {
						// A null list is treated like an error; callback then gets a null list and
						// the exception, which may itself be null.
						if (exc == null && jsonAppls != null) {
							val applications = ArrayList<Application>()
							for (json in jsonAppls) {
								applications.add(Application(json))
							}
							// The list is sorted in place before the count check and before
							// callback sees it.
							sortApplications(applications)

							// update applicants count
							val numApplicants = applications.size
							// Writes and saves the count only when it changed, e.g. 3 stored vs 5
							// fetched saves 5; that save runs in the background and callback
							// doesn't wait for it.
							if (numApplicants != applicantsCount) {
								applicantsCount = numApplicants
								saveInBackground(object : LegacyCleverSaveCallback("could not update applicants count") {
									override fun doneNoError() {
									}
								})
							}

							callback.done(applications, null)
						} else {
							callback.done(null, exc)
						}
					}
				})
	}

	/**
	 * Stored under applicantsCount, with a fresh ApplicantsCount supplied for this field.
	 */
	private val applicantsCountInternal by ParseDelegateWithDefault("applicantsCount", { ApplicantsCount() })

	/**
	 * Sends the offer's id, title, start time, location, category id and company id to the cloud
	 * function; success is only logged and nothing is returned to the caller.
	 */
	fun pushToMatchedEmployees() {
		MyLog.d(TAG, "pushing to matched employees...")

		val body = mapOf(
			PUSH_ARG_JOB_ID to objectId,
			PUSH_ARG_TITLE to title,
			PUSH_ARG_START_TIME to startTime,
			PUSH_ARG_LOCATION to location,
			PUSH_ARG_CATEGORY to category?.id,
			PUSH_ARG_JOB_CATEGORY to category?.id,
			PUSH_ARG_COMPANY_ID to company?.objectId
		)
		ParseCloud.callFunctionInBackground(PUSH_MATCHED_EMPLOYEES_CLOUD_FUNCTION, body,
				object : LegacyCleverFunctionCallback<Any?>("could not push job offer to employees") {
					override fun doneNoError(`object`: Any?) {
						MyLog.d(TAG, "push successful")
					}
				})
	}

	/**
	 * Sends the offer id and the free-text reason, which may be null, to the report cloud
	 * function; the result is only logged.
	 */
	fun report(reportText: String?) {
		val jobOfferId = objectId
		MyLog.v(TAG, "reporting job offer $jobOfferId...")

		val body: Map<String, Any?> = mapOf(
			CF_ARG_JOB_OFFER_ID to jobOfferId,
			CF_ARG_JOB_OFFER_REPORT_REASON to reportText
		)
		ParseCloud.callFunctionInBackground(REPORT_CLOUD_FUNCTION, body,
				object : LegacyCleverFunctionCallback<Any?>("reporting job offer " + jobOfferId + " failed") {
					override fun doneNoError(`object`: Any?) {
						MyLog.d(TAG, "reporting job offer $jobOfferId successful")
					}
				})
	}

	/**
	 * The private setters for location and locationName mean outside code changes them together
	 * through namedLocation.
	 */
	var location by ParseDelegate<ParseGeoPoint>()
		private set

	var locationName by ParseDelegate<String>()
		private set

	val additionalFields by ParseDelegate<List<Field>>()
	val additionalFieldValues by ParseDelegate<Map<String, Any?>?>()

	var title by ParseDelegate<String>()
	var totalOpenPositions by ParseDelegate<Int?>()

	var employer by ParseDelegate<Employer>()

	var company by ParseDelegate<Company>()

	var startTime by ParseDelegate<Date>()
	var endTime by ParseDelegate<Date>()
	/**
	 * Stored under jobDescription rather than under the property name.
	 */
	var description by ParseDelegate<String>("jobDescription")
	var expires by ParseDelegate<Date>()
	var payment by ParseDelegateWithDefault { 0.0 }
	var nonPublic by ParseDelegateWithDefault { false }
		private set
	var isActive by ParseDelegateWithDefault("active") { false }
	val successfulApplicantsCount by ParseDelegate<Int>()
	val isLocked by ParseDelegateWithDefault("locked") { false }

	val trackTime by ParseDelegateWithDefault { false }

	companion object {
		private const val TAG = "JobOffer"

		const val KEY_APPLICANTS_COUNT = "applicantsCount"
		const val KEY_CATEGORY = "category"
		const val KEY_COMPANY = "company"
		const val KEY_JOB_TYPE = "type"
		const val KEY_LOCKED = "locked"
		const val KEY_PAYMENT_TYPE = "paymentType"
		const val KEY_PHONE = "phone"

		private const val PUSH_MATCHED_EMPLOYEES_CLOUD_FUNCTION = "pushToMatchedEmployees"
		private const val REPORT_CLOUD_FUNCTION = "reportJobOffer"
		private const val CF_ARG_JOB_OFFER_ID = "jobOfferID"
		private const val CF_ARG_JOB_OFFER_REPORT_REASON = "reportReason"

		private const val PUSH_ARG_JOB_ID = "jobID"
		private const val PUSH_ARG_TITLE = "jobTitle"
		private const val PUSH_ARG_START_TIME = "jobStartTime"
		private const val PUSH_ARG_LOCATION = "jobLocation"
		private const val PUSH_ARG_CATEGORY = "jobCategoryID"
		private const val PUSH_ARG_JOB_CATEGORY = "jobCategoryID"
		private const val PUSH_ARG_COMPANY_ID = "jobCompanyID"

		/**
		 * Fetches one offer by id with its company included in the same query, so the company is
		 * populated in the result without a separate fetch.
		 */
		fun getInBackground(
				jobId: String,
				callback: GetCallback<JobOffer>) {
			MyLog.d(TAG, "getting job offer '$jobId' from cloud")

			val query = ParseQuery<JobOffer>(JobOffer::class.java)
			query.include("company")
			query.getInBackground(jobId, callback)
		}

		/**
		 * New offers start active and unlocked; nothing is saved until publish or another save.
		 */
		fun newInstance(): JobOffer {
			val jobOffer = JobOffer()
			jobOffer.isActive = true
			jobOffer.unlock()

			return jobOffer
		}

		/**
		 * Sorts by ascending employerOrderValue; on ties, applications that have an applicant come
		 * before those without one, and higher applicant ratings come first.
		 */
		private fun sortApplications(applications: MutableList<Application>) {
			Collections.sort(applications, object : Comparator<Application> {
				override fun compare(lhs: Application, rhs: Application): Int {
					var order = lhs.employerOrderValue - rhs.employerOrderValue
					if (order == 0) {
						// fallback -> consider rating
						val lhsApplicant = lhs.applicant
						val rhsApplicant = rhs.applicant
						order = if (lhsApplicant == null) {
							if (rhsApplicant == null) {
								0
							} else {
								1
							}
						} else if (rhsApplicant == null) {
							-1
						} else {
							// The arguments are reversed for descending order, e.g. ratings 4.5
							// and 3.0 put the 4.5 applicant first.
							rhsApplicant.rating.compareTo(lhsApplicant.rating)
						}
					}
					return order
				}
			})
		}
	}
}
