/*
 * Performs the same identity-tracked Parceler round trip as the LocalParseFile wrapper, but the
 * wrapped and rebuilt type stays LocalParseImage rather than the base class. The layout is an int
 * identity, the nested ParseFile, then the local path; write and read must keep that order in
 * step.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable

import com.parse.`ParseFile$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `LocalParseImage$$Parcelable`
constructor(private val localParseImage: LocalParseImage?) : Parcelable, ParcelWrapper<LocalParseImage> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(localParseImage, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): LocalParseImage? {
        return localParseImage
    }

    class `Creator$$14` : Parcelable.Creator<`LocalParseImage$$Parcelable`> {
        override fun createFromParcel(source: Parcel): `LocalParseImage$$Parcelable` {
            return `LocalParseImage$$Parcelable`(read(source, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`LocalParseImage$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = `Creator$$14`()

        @JvmStatic
        fun write(localParseImageParcelable: LocalParseImage?, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A result of -1 means the image has not been written to this parcel yet. Otherwise
            // only its existing id is written, and the reader resolves it from its own map.
            val identity = identityMap.getKey(localParseImageParcelable)

            if (identity != -1) {
                dest.writeInt(identity)
            } else {
                val id = identityMap.put(localParseImageParcelable)
                dest.writeInt(id)
                // The ParseFile goes through its own wrapper with the same identity map, so a
                // ParseFile shared by several images is written once.
                `ParseFile$$Parcelable`.write(localParseImageParcelable!!.parseFile, dest, flags, identityMap)
                dest.writeString(localParseImageParcelable.localFilePath)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): LocalParseImage? {
            val id = source.readInt()
            val localFile: LocalParseImage?

            if (identityMap.containsKey(id)) {
                // A still-reserved id belongs to an image whose fields are being read. This is a
                // loop, and it cannot be resolved because the constructor needs every field first.
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException(
                            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }

                localFile = identityMap.get(id) as LocalParseImage?
            } else {
                // Reserving first keeps the reader's ids in the same sequence as the writer's put
                // calls.
                val reservation = identityMap.reserve()
                val parseFile = `ParseFile$$Parcelable`.read(source, identityMap)
                val filePath = source.readString()
                localFile = LocalParseImage(parseFile, filePath)
                identityMap.put(reservation, localFile)
            }

            return localFile
        }
    }
}
