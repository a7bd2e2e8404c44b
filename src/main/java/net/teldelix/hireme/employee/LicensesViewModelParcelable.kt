/*
 * Lets a LicensesViewModel travel in an Android Parcel through Parceler: the wrapper hands its
 * instance to write, and the Creator rebuilds one with read. Both sides share an
 * IdentityCollection with TypedFile$$Parcelable, so an instance met twice in one parcel is written
 * in full once and afterwards as its key alone. Each top-level write and read starts a fresh
 * collection, so keys only match within a single parcel.
 */
package net.teldelix.hireme.employee

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import net.teldelix.hireme.util.TypedFile
import net.teldelix.hireme.util.`TypedFile$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Parceler wrapper of LicensesViewModel (BEAN serialization): allElements, values, isEditable and
 * nameId, written and read in that order. A list count of -1 marks a null list.
 */
class `LicensesViewModel$$Parcelable`(private val licensesViewModel: LicensesViewModel) : Parcelable, ParcelWrapper<LicensesViewModel> {

    override fun getParcel(): LicensesViewModel {
        return licensesViewModel
    }

    override fun describeContents(): Int {
        // 0 means no file descriptors are written.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(licensesViewModel, dest, flags, IdentityCollection())
    }

    companion object {

        @JvmField
        val CREATOR: `Creator$$21` = `Creator$$21`()

        @JvmStatic
        fun write(licensesViewModel: LicensesViewModel, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            val identity = identityMap.getKey(licensesViewModel)
            // Already written in this parcel: only its key is written, and read returns the stored
            // instance for that key.
            if (identity != -1) {
                dest.writeInt(identity)
            } else {
                // A new key goes first, then the fields; e.g. allElements [a, b] with values null
                // gives key, 2, a, b, -1, the editable int, nameId.
                dest.writeInt(identityMap.put(licensesViewModel))
                val allElements = licensesViewModel.allElements
                if (allElements == null) {
                    dest.writeInt(-1)
                } else {
                    dest.writeInt(allElements.size)
                    for (element in allElements) {
                        dest.writeString(element)
                    }
                }
                val values = licensesViewModel.values
                if (values == null) {
                    dest.writeInt(-1)
                } else {
                    dest.writeInt(values.size)
                    for (typedFile in values) {
                        // The same identityMap is passed on, so a TypedFile shared with other
                        // objects in this parcel is written in full only once.
                        `TypedFile$$Parcelable`.write(typedFile, dest, flags, identityMap)
                    }
                }
                dest.writeInt(if (licensesViewModel.isEditable) 1 else 0)
                dest.writeString(licensesViewModel.nameId)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): LicensesViewModel {
            val identity = source.readInt()
            if (identityMap.containsKey(identity)) {
                // A reserved key belongs to an instance still being built, so it cannot be
                // returned here.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(identity) as LicensesViewModel
            }
            // The new instance is stored under its key before its fields are read, so a nested
            // reference to that key returns it.
            val reservationId = identityMap.reserve()
            val licensesViewModel = LicensesViewModel()
            identityMap.put(reservationId, licensesViewModel)
            val elementCount = source.readInt()
            // A count of -1 skips the assignment and leaves whatever list the no-argument
            // constructor set.
            if (elementCount >= 0) {
                val allElements = ArrayList<String>(elementCount)
                for (i in 0 until elementCount) {
                    // !! throws if a null string is read back.
                    allElements.add(source.readString()!!)
                }
                licensesViewModel.allElements = allElements
            }
            val valueCount = source.readInt()
            if (valueCount >= 0) {
                val values = ArrayList<TypedFile>(valueCount)
                for (i in 0 until valueCount) {
                    values.add(`TypedFile$$Parcelable`.read(source, identityMap))
                }
                licensesViewModel.values = values
            }
            // Any int other than 1 reads as false.
            licensesViewModel.isEditable = source.readInt() == 1
            licensesViewModel.nameId = source.readString()
            return licensesViewModel
        }
    }

    class `Creator$$21` : Parcelable.Creator<`LicensesViewModel$$Parcelable`> {

        override fun createFromParcel(source: Parcel): `LicensesViewModel$$Parcelable` {
            // Each parcel gets a new IdentityCollection, matching the one writeToParcel creates.
            return `LicensesViewModel$$Parcelable`(read(source, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`LicensesViewModel$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }
}
