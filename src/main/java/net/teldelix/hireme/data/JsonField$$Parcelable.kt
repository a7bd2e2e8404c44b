package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable

import net.teldelix.hireme.util.parcel.JsonFieldConverter

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `JsonField$$Parcelable`(private var jsonField: JsonField) : Parcelable, ParcelWrapper<JsonField> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(jsonField, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): JsonField {
        return jsonField
    }

    class `Creator$$5` : Parcelable.Creator<`JsonField$$Parcelable`> {

        override fun createFromParcel(source: Parcel): `JsonField$$Parcelable` {
            return `JsonField$$Parcelable`(`JsonField$$Parcelable`.read(source, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`JsonField$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = `Creator$$5`()

        @JvmStatic
        fun write(jsonField: JsonField, out: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A result of -1 means this instance has not yet been written in this parcel.
            val identity = identityMap.getKey(jsonField)

            if (identity != -1) {
                // If the object already exists in the identity collection we don't actually write it
                // to the parcel.  Instead we simply write the associated integer mapping.
                out.writeInt(identity)
                return
            }

            // If the object isn't in the identity collection then it isn't an instance loop and
            // should be serialized to the parcel.
            out.writeInt(identityMap.put(jsonField))
            val jsonFieldConverter = JsonFieldConverter()
            jsonFieldConverter.toParcel(jsonField, out)
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): JsonField {
            // Every record starts with its identity int, whether it is a back-reference or a full
            // object.
            val identity = source.readInt()
            val jsonField: JsonField

            if (identityMap.containsKey(identity)) {
                // A present mapping must not be reserved, otherwise the instance is still being built.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap[identity] as JsonField
                }
            }

            // The content must be read with the same converter that wrote it, or the parcel
            // position goes out of step.
            val jsonFieldConverter = JsonFieldConverter()
            jsonField = jsonFieldConverter.fromParcel(source)
            identityMap.put(identity, jsonField)

            return jsonField
        }
    }
}
