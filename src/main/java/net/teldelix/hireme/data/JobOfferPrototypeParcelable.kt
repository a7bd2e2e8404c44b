/*
 * Wraps a JobOfferPrototype so Android can place it in a Parcel, writing and reading its
 * properties one by one. An IdentityCollection, passed through write and read, gives each instance
 * an integer key. An instance already seen is therefore written as just its key and restored as
 * the same object. write and read must keep exactly the same field order and types, because a
 * Parcel carries no field names; one mismatch shifts every later value.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.Date

class `JobOfferPrototype$$Parcelable`(private val jobOfferPrototype: JobOfferPrototype) : Parcelable, ParcelWrapper<JobOfferPrototype> {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A fresh identity map is created for each top-level write, so keys only match up within this
     * one parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(jobOfferPrototype, dest, flags, IdentityCollection())
    }

    override fun getParcel(): JobOfferPrototype {
        return jobOfferPrototype
    }

    /**
     * Android reaches this through CREATOR. createFromParcel starts its own identity map to mirror
     * the one used when writing.
     */
    class `Creator$$15` : Parcelable.Creator<`JobOfferPrototype$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel): `JobOfferPrototype$$Parcelable` {
            return `JobOfferPrototype$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`JobOfferPrototype$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = `Creator$$15`()

        @JvmStatic
        fun write(jobOfferPrototype: JobOfferPrototype, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // getKey returning anything other than -1 means this instance was already written, so
            // only its existing key goes out and the fields are skipped.
            var `object` = identityMap.getKey(jobOfferPrototype)
            if (`object` != -1) {
                dest.writeInt(`object`)
            } else {
                // put assigns a new key, and writing it before the fields lets read tell a new
                // instance from a back-reference.
                `object` = identityMap.put(jobOfferPrototype)
                dest.writeInt(`object`)

                // Properties are written in the order read() expects them.
                dest.writeString(jobOfferPrototype.phone)
                dest.writeString(jobOfferPrototype.description)
                // The nested location shares the same identity map, so back-references work across
                // both types.
                `NamedLocation$$Parcelable`.write(jobOfferPrototype.location, dest, flags, identityMap)
                dest.writeSerializable(jobOfferPrototype.startTime)
                dest.writeDouble(jobOfferPrototype.payment)
                dest.writeSerializable(jobOfferPrototype.endTime)
                // Enums travel as their constant names, or null when unset. Renaming a constant
                // makes valueOf throw when reading any parcel written under the old name.
                dest.writeString(if (jobOfferPrototype.category == null) null else jobOfferPrototype.category!!.name)
                dest.writeString(if (jobOfferPrototype.jobType == null) null else jobOfferPrototype.jobType!!.name)
                dest.writeString(jobOfferPrototype.title)
                dest.writeInt(jobOfferPrototype.totalOpenPositions)
                dest.writeString(if (jobOfferPrototype.paymentType == null) null else jobOfferPrototype.paymentType!!.name)
            }
        }

        @JvmStatic
        fun read(from: Parcel, identityMap: IdentityCollection): JobOfferPrototype {
            var jobOfferPrototype: JobOfferPrototype
            val key = from.readInt()
            // A known key is a back-reference. A key that is only reserved means that instance is
            // still being built, and read fails with an exception instead of looping.
            if (identityMap.containsKey(key)) {
                if (identityMap.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    jobOfferPrototype = identityMap.get(key) as JobOfferPrototype
                }
            } else {
                // The new object is registered under its reserved key before its fields are read,
                // so a later reference to that key returns this object.
                val reserve = identityMap.reserve()
                jobOfferPrototype = JobOfferPrototype()
                identityMap.put(reserve, jobOfferPrototype)

                // Read all properties in the order write() wrote them
                jobOfferPrototype.phone = from.readString()
                jobOfferPrototype.description = from.readString()
                jobOfferPrototype.location = `NamedLocation$$Parcelable`.read(from, identityMap)
                // writeSerializable stores a null Date as null, hence the nullable cast.
                jobOfferPrototype.startTime = from.readSerializable() as Date?
                jobOfferPrototype.payment = from.readDouble()
                jobOfferPrototype.endTime = from.readSerializable() as Date?
                var jobOffer = from.readString()
                jobOfferPrototype.category = if ((jobOffer == null)) null else JobCategory.valueOf(jobOffer)
                jobOffer = from.readString()
                jobOfferPrototype.jobType = if ((jobOffer == null)) null else JobType.valueOf(jobOffer)
                jobOfferPrototype.title = from.readString()
                jobOfferPrototype.totalOpenPositions = from.readInt()
                jobOffer = from.readString()
                jobOfferPrototype.paymentType = if ((jobOffer == null)) null else PaymentType.valueOf(jobOffer)
            }
            return jobOfferPrototype
        }
    }
}
