/*
 * Parcels a TypedFile through the Parceler runtime and hands the field data to TypedFileConverter.
 * An IdentityCollection keyed by integers lets an instance that appears more than once in a parcel
 * be written once and then referenced by key. read mirrors write, so both must take the int key
 * first and then the converter data.
 */
package net.teldelix.hireme.util

import android.os.Parcel
import android.os.Parcelable
import net.teldelix.hireme.util.parcel.TypedFileConverter
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `TypedFile$$Parcelable`(private val typedFile: TypedFile) : Parcelable, ParcelWrapper<TypedFile> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(typedFile, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): TypedFile {
        return typedFile
    }

    class Creator : Parcelable.Creator<`TypedFile$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel): `TypedFile$$Parcelable` {
            return `TypedFile$$Parcelable`(read(parcel, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`TypedFile$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`TypedFile$$Parcelable`> = Creator()

        @JvmStatic
        fun write(typedFile: TypedFile, parcel: Parcel, flags: Int, identityCollection: IdentityCollection) {
            val key = identityCollection.getKey(typedFile)
            // getKey returns -1 for an instance not seen before. An instance already seen is
            // written as its key alone.
            if (key != -1) {
                parcel.writeInt(key)
            } else {
                parcel.writeInt(identityCollection.put(typedFile))
                TypedFileConverter().toParcel(typedFile, parcel)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): TypedFile {
            val key = parcel.readInt()
            val file: TypedFile
            // A reserved key means that instance is still being built, so reusing it would form a
            // loop.
            if (identityCollection.containsKey(key)) {
                if (identityCollection.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    file = identityCollection.get(key) as TypedFile
                }
            } else {
                file = TypedFileConverter().fromParcel(parcel)
                // The object is stored under the key read from the parcel, so later references to
                // that key resolve to it.
                identityCollection.put(key, file)
            }
            return file
        }
    }
}
