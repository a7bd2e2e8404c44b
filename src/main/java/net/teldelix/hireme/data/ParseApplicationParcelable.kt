/*
 * Writes and reads a ParseApplication to a Parcel, handing the fields to
 * ParseApplicationParcelConverter. An IdentityCollection makes an instance met again in one pass
 * get written as just its id. Each top-level writeToParcel or createFromParcel begins with a new
 * collection.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable
import net.teldelix.hireme.util.parcel.ParseApplicationParcelConverter
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `ParseApplication$$Parcelable`(private val parseApplication: ParseApplication) : Parcelable, ParcelWrapper<ParseApplication> {
    companion object {
        @JvmField
        val CREATOR = `Creator$$4`()

        @JvmStatic
        fun write(parseApplication: ParseApplication?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val id = identityMap.getKey(parseApplication)
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                // The new id comes before the converter's data, and read expects the same order.
                parcel.writeInt(identityMap.put(parseApplication))
                ParseApplicationParcelConverter().toParcel(parseApplication, parcel)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): ParseApplication? {
            val id = parcel.readInt()
            // A known id returns the stored instance, unless that id is only reserved, which
            // signals a loop and stops reading.
            if (identityMap.containsKey(id)) {
                if (identityMap.isReserved(id))
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                return identityMap.get(id) as ParseApplication?
            } else {
                // No slot is reserved here; the decoded application is stored under the id read
                // from the parcel.
                val parseApplication = ParseApplicationParcelConverter().fromParcel(parcel)
                identityMap.put(id, parseApplication)
                return parseApplication
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): ParseApplication {
        return parseApplication
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        `ParseApplication$$Parcelable`.write(parseApplication, dest, flags, IdentityCollection())
    }

    class `Creator$$4` : Parcelable.Creator<`ParseApplication$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel): `ParseApplication$$Parcelable` {
            // If read returns null, the !! throws, so the parcel must hold a real application.
            return `ParseApplication$$Parcelable`(`ParseApplication$$Parcelable`.read(parcel, IdentityCollection())!!)
        }

        override fun newArray(size: Int): Array<`ParseApplication$$Parcelable`?> {
            return arrayOfNulls(size)
        }

    }
}
