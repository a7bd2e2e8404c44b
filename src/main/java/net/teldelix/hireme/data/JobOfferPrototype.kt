/*
 * Holds the fields of a job offer while it is being drafted. It can send them to the "offerJob"
 * cloud function or copy them into a local JobOffer. It is annotated for Parceler bean
 * serialization, and JobOfferPrototype$$Parcelable writes and reads these properties.
 */
package net.teldelix.hireme.data

import com.parse.FunctionCallback
import com.parse.ParseCloud
import net.teldelix.hireme.util.error.ErrorHandler
import org.parceler.Parcel
import java.util.Date

@Parcel(Parcel.Serialization.BEAN)
class JobOfferPrototype {
    var title: String? = null
    var description: String? = null
    var totalOpenPositions: Int = 0
    var location: NamedLocation? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var payment: Double = 0.toDouble()
    var jobType: JobType? = null
    var category: JobCategory? = null
    var paymentType: PaymentType? = null
    var phone: String? = null

    /**
     * Enums are sent as their numeric ids, and the location is sent as separate latitude,
     * longitude and name entries. Any unset field goes into the map as null. The result arrives
     * asynchronously through the callback.
     */
    fun publishInBackground(callback: FunctionCallback<JobOffer>) {
        ParseCloud.callFunctionInBackground("offerJob", mapOf(
                "title" to title,
                "type" to jobType?.id,
                "category" to category?.id,
                "totalOpenPositions" to totalOpenPositions,
                "locationLat" to location?.location?.latitude,
                "locationLng" to location?.location?.longitude,
                "locationName" to location?.locationName,
                "jobDescription" to description,
                "startTime" to startTime,
                "endTime" to endTime,
                "payment" to payment,
                "paymentType" to paymentType?.id,
                "phone" to phone
        ), callback)
    }

    /**
     * Builds an unsaved offer marked active and unlocked. Location and endTime are copied only
     * when non-null, so otherwise the new JobOffer keeps its own values for them.
     */
    fun toJobOffer(): JobOffer {
        val joboffer = JobOffer()
        joboffer.isActive = true
        joboffer.unlock()

        joboffer.category = category
        joboffer.jobType = jobType
        joboffer.title = title
        joboffer.totalOpenPositions = totalOpenPositions
        joboffer.description = description
        location?.let { joboffer.namedLocation = it }

        joboffer.startTime = startTime
        endTime?.let { joboffer.endTime = it }

        joboffer.payment = payment

        joboffer.paymentType = paymentType
        joboffer.phone = phone

        // If no employer is logged in, or the lookup or assignment throws NullPointerException,
        // the error is only logged. The offer is still returned, possibly without employer or
        // company.
        var employer: Employer?
        try {
            employer = Employer.currentEmployer
            joboffer.employer = employer
            joboffer.company = employer?.company
        } catch (e: NotLoggedInException) {
            ErrorHandler.logException(e)
        } catch (e: NullPointerException) {
            ErrorHandler.logException(e)
        }

        return joboffer
    }
}
