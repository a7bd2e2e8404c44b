/*
 * Carries a LocalParseFile across Android Parcels using Parceler's identity tracking.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to the static write
 * and read. Those two agree on one layout: an int identity, then the nested ParseFile, then the
 * local path string. An object already recorded in the same collection is written as its identity
 * alone, so shared references come back as one instance.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable

import com.parse.`ParseFile$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `LocalParseFile$$Parcelable`
constructor(private val localParseFile: LocalParseFile?) : Parcelable, ParcelWrapper<LocalParseFile> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(localParseFile, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): LocalParseFile? {
        return localParseFile
    }

    class `Creator$$13` : Parcelable.Creator<`LocalParseFile$$Parcelable`> {
        override fun createFromParcel(source: Parcel): `LocalParseFile$$Parcelable` {
            return `LocalParseFile$$Parcelable`(read(source, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`LocalParseFile$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = `Creator$$13`()

        @JvmStatic
        fun write(localParseFileParcelable: LocalParseFile?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // getKey returns -1 for an object not yet recorded. The first visit records it and
            // writes its id before its fields.
            val identity = identityMap.getKey(localParseFileParcelable)

            if (identity != -1) {
                dest.writeInt(identity)
            } else {
                val id = identityMap.put(localParseFileParcelable)
                dest.writeInt(id)
                `ParseFile$$Parcelable`.write(localParseFileParcelable!!.parseFile, dest, flags, identityMap)
                dest.writeString(localParseFileParcelable.localFilePath)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): LocalParseFile? {
            val id = source.readInt()
            val localFile: LocalParseFile?

            if (identityMap.containsKey(id)) {
                // A reserved id belongs to an object whose constructor has not run yet. Reaching
                // it again means a reference loop, which constructor-based building cannot
                // resolve.
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException(
                            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                localFile = identityMap.get(id) as LocalParseFile
            } else {
                // Reserving before reading the fields lets nested reads take the following ids,
                // matching the order in which the writer assigned them.
                val reservation = identityMap.reserve()
                val parseFile = `ParseFile$$Parcelable`.read(source, identityMap)
                val filePath = source.readString()
                localFile = LocalParseFile(parseFile, filePath)
                identityMap.put(reservation, localFile)
            }

            return localFile
        }
    }
}
