/*
 * Turns a map returned by Parse Cloud Code into a read-only job application, with the applicant,
 * job offer, status and dates. It then calls cloud functions with its objectId. The status code
 * gives the accepted and rejected flags and a sort key for employers. The IEmployee properties
 * read from the nested applicant and fall back when it is absent. The companion's getInBackground
 * fetches one application by id and builds it from the returned map.
 */
package net.teldelix.hireme.data

import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import java.util.Date
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.ui.EmployeeAdapter

class Application(json: Map<String, *>) : EmployeeAdapter.IEmployee {

    val objectId: String? = json["id"] as? String
    val jobOffer: JobOffer? = json["jobOffer"] as? JobOffer
    /**
     * The cast is not a safe cast, so building an Application throws if "status" is missing or is
     * not an Int.
     */
    val status: Int = json["status"] as Int
    val isSuccess: Boolean
        get() = status == ParseApplication.APPLICATION_STATUS_APPLICATION_ACCEPTED
    val isRejected: Boolean
        get() = status == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED

    fun hasResponse() = isSuccess || isRejected

    val appliedAt: Date? = json["appliedAt"] as? Date
    val bookedAt: Date? = json["bookedAt"] as? Date
    val via: Company? = json["via"] as? Company

    /**
     * An applicant is built only when both the "applicant" map and the "applicantFields" list are
     * present; if either is missing, this is null.
     */
    val applicant: Applicant? = (json["applicant"] as? Map<*, *>)?.let { rawApplicantInfo ->
        (json["applicantFields"] as? List<*>)?.let { fields ->
            Applicant(fields as List<Map<String, Any>>, rawApplicantInfo as Map<String, Any>)
        }
    }

    /**
     * This is false when there is no applicant or its groups are null, not only when the groups
     * are empty.
     */
    val isFromFavorite: Boolean
        get() = applicant?.groups?.isNotEmpty() == true

    /**
     * The lock covers only dispatching the call, not the later callback. The cloud result is
     * discarded, and the SaveCallback receives only the exception, which is null on success.
     */
    @Synchronized fun acceptInBackground(callback: SaveCallback) {
        ParseCloud.callFunctionInBackground(CLOUD_FUNCTION_ACCEPT_APPLICATION,
                mapOf(PUSH_ARG_APPLICATION_ID to objectId),
            object : FunctionCallback<Any> {
                override fun done(arg: Any?, e: ParseException?) {
                    callback.done(e)
                }
            })
    }

    @Synchronized fun rejectInBackground(callback: SaveCallback) {
        ParseCloud.callFunctionInBackground("rejectApplication", mapOf("applicationId" to objectId),
                object : FunctionCallback<Any> {
                    override fun done(arg: Any?, e: ParseException?) {
                        callback.done(e)
                    }
                })
    }

    /**
     * This call is fire-and-forget: the outcome is only logged. The id is copied to a local first,
     * so both log messages name the same value.
     */
    fun report(reason: String?) {
        val myObjectId = objectId
        MyLog.v(TAG, "report application")
        val parameters = mapOf(CF_ARG_APPLICATION to myObjectId,
                CF_ARG_APPLICATION_REPORT_REASON to reason)

        ParseCloud.callFunctionInBackground(REPORT_CLOUD_FUNCTION, parameters,
                object : FunctionCallback<Any> {
                    override fun done(arg: Any?, e: ParseException?) {
                        if (e == null)
                            MyLog.d(TAG, "reporting application $myObjectId successful")
                        else
                            ErrorHandler.logException(e, "reporting job offer $myObjectId failed")

                    }
                })
    }

    /**
     * Accepted applications rank before the others, and favorites rank before non-favorites within
     * each group. For example, a rejected application whose applicant has groups gives isSuccess
     * false and isFromFavorite true, so the key is 3.
     */
    val employerOrderValue: Int
        get() = if (isSuccess)
            if (isFromFavorite) 1 else 2
        else
            if (isFromFavorite) 3 else 4

    override val avatar: ParseFile? get() = applicant?.image?.toParseFile()

    override val name: String? get() = applicant?.fullName?.toString()

    /**
     * This falls back to 0.0, and ratingCounter to 0, when there is no applicant or the field is
     * null.
     */
    override val rating: Double get() = applicant?.rating ?: 0.0

    override val ratingCounter: Int get() = applicant?.ratingCounter ?: 0

    override val alternativeName: String? get() = applicant?.email?.toString()

    companion object {
        private const val TAG = "Application"

        private const val CLOUD_FUNCTION_ACCEPT_APPLICATION = "acceptApplication"
        private const val PUSH_ARG_APPLICATION_ID = "applicationID"

        private const val REPORT_CLOUD_FUNCTION = "reportApplication"
        private const val CF_ARG_APPLICATION = "applicationId"
        private const val CF_ARG_APPLICATION_REPORT_REASON = "reportReason"

        fun getInBackground(objectId: String, callback: FunctionCallback<Application>) {
            ParseCloud.callFunctionInBackground("getApplicationById", mapOf("applicationID" to objectId),
                object : FunctionCallback<Map<String, *>> {
                    // The caller gets an Application only when there is no error and a non-null
                    // map; a null map with no error reaches the callback as (null, null).
                    override fun done(jsonAppl: Map<String, *>?, exc: ParseException?) {
                        if (exc == null && jsonAppl != null)
                            callback.done(Application(jsonAppl), null)
                        else
                            callback.done(null, exc)
                    }
                })
        }
    }
}
