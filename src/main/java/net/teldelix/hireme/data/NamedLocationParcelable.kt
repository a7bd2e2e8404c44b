/*
 * Writes and reads a NamedLocation to an Android Parcel, tracking instances in an
 * IdentityCollection so that an object seen again in the same pass is written as just its id.
 * write and read must keep the same order: id, then geo point, then name. writeToParcel and the
 * creator each start a fresh collection, so ids are shared only within one top-level call.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable
import com.parse.`ParseGeoPoint$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `NamedLocation$$Parcelable`(private val namedLocation: NamedLocation) : Parcelable, ParcelWrapper<NamedLocation> {
    companion object {
        @JvmField
        val CREATOR = `Creator$$16`()

        @JvmStatic
        fun write(namedLocation: NamedLocation?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A known instance yields its key; -1 means it has not been written yet in this pass.
            val id = identityMap.getKey(namedLocation)
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                // For a new instance, its freshly assigned id goes first so that read can register
                // it before reading its fields.
                parcel.writeInt(identityMap.put(namedLocation))
                `ParseGeoPoint$$Parcelable`.write(namedLocation?.location, parcel, flags, identityMap)
                parcel.writeString(namedLocation?.locationName)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): NamedLocation {
            val id = parcel.readInt()
            if (identityMap.containsKey(id)) {
                // A reserved id means the object is still being built further up the same read, so
                // returning it would give an incomplete value; reading stops with an exception.
                if (identityMap.isReserved(id))
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                return identityMap.get(id) as NamedLocation
            } else {
                // Reserving a slot before the nested geo point read lets a back-reference to this
                // slot be detected as a loop.
                val id0 = identityMap.reserve()
                val value0 = `ParseGeoPoint$$Parcelable`.read(parcel, identityMap)
                val value1 = parcel.readString()
                val namedLocation = NamedLocation(value0, value1)
                identityMap.put(id0, namedLocation)
                return namedLocation
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): NamedLocation {
        return namedLocation
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        `NamedLocation$$Parcelable`.write(namedLocation, dest, flags, IdentityCollection())
    }

    class `Creator$$16` : Parcelable.Creator<`NamedLocation$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel): `NamedLocation$$Parcelable` {
            return `NamedLocation$$Parcelable`(`NamedLocation$$Parcelable`.read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`NamedLocation$$Parcelable`?> {
            return arrayOfNulls(size)
        }

    }
}
