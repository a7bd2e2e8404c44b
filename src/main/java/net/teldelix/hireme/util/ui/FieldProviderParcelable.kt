/*
 * Lets a FieldProvider travel inside an Android Parcel using Parceler's identity scheme. Each
 * write puts an int id first. An instance already recorded in the same IdentityCollection is
 * written as that id alone; otherwise FieldProviderConverter's contents follow the id. read
 * mirrors this order: it returns the instance already built for a known id, or decodes a new one
 * and registers it.
 */
package net.teldelix.hireme.util.ui

import android.os.Parcel
import android.os.Parcelable

import net.teldelix.hireme.util.parcel.FieldProviderConverter

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `FieldProvider$$Parcelable`(private var fieldProvider: FieldProvider) : Parcelable,
    ParcelWrapper<FieldProvider> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A fresh IdentityCollection per top-level write means repeated instances are only
        // detected within this one write.
        write(fieldProvider, dest, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): FieldProvider {
        return fieldProvider
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`FieldProvider$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `FieldProvider$$Parcelable` {
                // Uses a fresh collection, matching writeToParcel, so the ids read back line up
                // with the ids written.
                val instance = read(parcel, IdentityCollection())
                return `FieldProvider$$Parcelable`(instance)
            }

            override fun newArray(size: Int): Array<`FieldProvider$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(
            fieldProvider: FieldProvider,
            parcel: Parcel,
            flags: Int,
            identityMap: IdentityCollection
        ) {
            // getKey gives -1 for an instance not yet recorded.
            val id = identityMap.getKey(fieldProvider)
            // An already written instance is referenced by its identity only
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                // The instance is registered before the converter writes it, so any nested
                // reference back to it is written as this id alone.
                val mapId = identityMap.put(fieldProvider)
                parcel.writeInt(mapId)
                // Write the object through its converter
                FieldProviderConverter().toParcel(fieldProvider, parcel)

            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): FieldProvider {
            val mapId = parcel.readInt()
            val fieldProvider: FieldProvider

            if (identityMap.containsKey(mapId)) {
                // A reserved id means the instance is still being built, so it cannot be returned
                // yet.
                if (identityMap.isReserved(mapId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    fieldProvider = identityMap.get(mapId) as FieldProvider
                }
            } else {
                // The converter reads exactly what toParcel wrote after the id. The result is
                // registered only once it is fully built.
                fieldProvider = FieldProviderConverter().fromParcel(parcel)
                identityMap.put(mapId, fieldProvider)
            }
            return fieldProvider
        }
    }
}
