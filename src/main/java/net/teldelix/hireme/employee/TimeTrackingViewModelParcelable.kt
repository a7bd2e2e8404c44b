/*
 * Writes a TimeTrackingViewModel to an Android Parcel and reads it back. An IdentityCollection
 * means an instance that was already written is stored only as its identity number. write and read
 * must handle the same fields in the same order: objectIndex, minutes, application, startTime,
 * endTime, applicationID, hours. The view, the injected services, the editable flag and the time
 * sheets are not written, so a restored instance needs them set again before it loads.
 */
package net.teldelix.hireme.employee

import android.os.Parcel
import android.os.Parcelable

import java.util.Calendar

import net.teldelix.hireme.data.`ParseApplication$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `TimeTrackingViewModel$$Parcelable`(private var timeTrackingViewModel: TimeTrackingViewModel) : Parcelable, ParcelWrapper<TimeTrackingViewModel> {

    override fun getParcel(): TimeTrackingViewModel {
        return timeTrackingViewModel
    }

    override fun describeContents(): Int {
        // Zero marks no special contents such as file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(timeTrackingViewModel, dest, flags, IdentityCollection())
    }

    companion object {

        @JvmField
        val CREATOR: `Creator$$9` = `Creator$$9`()

        @JvmStatic
        fun write(timeTrackingViewModel: TimeTrackingViewModel, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // -1 means this instance has not been written yet; otherwise only its earlier identity
            // is written, and read returns the same instance.
            val identity = identityMap.getKey(timeTrackingViewModel)
            if (identity != -1) {
                dest.writeInt(identity)
            } else {
                dest.writeInt(identityMap.put(timeTrackingViewModel))
                dest.writeInt(timeTrackingViewModel.objectIndex)
                dest.writeInt(timeTrackingViewModel.minutes)
                // The nested application shares identityMap, so references repeated across objects
                // are written once.
                `ParseApplication$$Parcelable`.write(timeTrackingViewModel.application, dest, flags, identityMap)
                dest.writeSerializable(timeTrackingViewModel.startTime)
                dest.writeSerializable(timeTrackingViewModel.endTime)
                dest.writeString(timeTrackingViewModel.applicationID)
                dest.writeInt(timeTrackingViewModel.hours)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): TimeTrackingViewModel {
            val identity = source.readInt()

            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(identity) as TimeTrackingViewModel
            } else {
                // Reserving the identity before reading fields lets a nested read that refers back
                // to it detect the loop above; put then replaces the reservation with the new
                // instance.
                val reservationId = identityMap.reserve()
                val timeTrackingViewModel = TimeTrackingViewModel()
                identityMap.put(reservationId, timeTrackingViewModel)
                // Reads mirror the order in write exactly; a change on one side must be made on
                // the other.
                timeTrackingViewModel.objectIndex = source.readInt()
                timeTrackingViewModel.minutes = source.readInt()
                timeTrackingViewModel.application = `ParseApplication$$Parcelable`.read(source, identityMap)
                timeTrackingViewModel.startTime = source.readSerializable() as Calendar?
                timeTrackingViewModel.endTime = source.readSerializable() as Calendar?
                timeTrackingViewModel.applicationID = source.readString()
                timeTrackingViewModel.hours = source.readInt()
                return timeTrackingViewModel
            }
        }
    }

    class `Creator$$9` : Parcelable.Creator<`TimeTrackingViewModel$$Parcelable`> {

        override fun createFromParcel(source: Parcel): `TimeTrackingViewModel$$Parcelable` {
            // Each top-level parcel starts with an empty identity collection, so identities are
            // only shared within one parcel.
            return `TimeTrackingViewModel$$Parcelable`(read(source, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`TimeTrackingViewModel$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }
}
