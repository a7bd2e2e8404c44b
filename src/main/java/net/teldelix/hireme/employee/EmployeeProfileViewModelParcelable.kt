/*
 * Lets an EmployeeProfileViewModel travel as an Android Parcelable by writing and reading its
 * fieldProvider through FieldProvider's own parcel wrapper. Both directions share an
 * IdentityCollection that maps each instance to an integer id, so an instance met again in the
 * same parcel is written as its id alone and read back as the same object. writeToParcel and
 * CREATOR each start a fresh collection, while the static write and read take one so that an
 * enclosing object can share its own. Reading must consume ints in the order write produced them:
 * the id first, then the nested fieldProvider data only on a first occurrence.
 */
package net.teldelix.hireme.employee

import android.os.Parcel
import android.os.Parcelable
import net.teldelix.hireme.util.ui.FieldProvider
import net.teldelix.hireme.util.ui.`FieldProvider$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `EmployeeProfileViewModel$$Parcelable`(private val employeeProfileViewModel: EmployeeProfileViewModel) : Parcelable, ParcelWrapper<EmployeeProfileViewModel> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(employeeProfileViewModel, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): EmployeeProfileViewModel {
        return employeeProfileViewModel
    }

    class `Creator$$12` : Parcelable.Creator<`EmployeeProfileViewModel$$Parcelable`> {
        public override fun createFromParcel(parcel: Parcel): `EmployeeProfileViewModel$$Parcelable` {
            return `EmployeeProfileViewModel$$Parcelable`(read(parcel, IdentityCollection()))
        }

        public override fun newArray(size: Int): Array<`EmployeeProfileViewModel$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        public val CREATOR: `Creator$$12` = `Creator$$12`()

        @JvmStatic
        public fun write(employeeProfileViewModel: EmployeeProfileViewModel, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // -1 means this instance has not yet been written to this parcel; otherwise only its
            // existing id is written and the field is skipped.
            val identity = identityMap.getKey(employeeProfileViewModel)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                // put assigns the id and records the instance before fieldProvider is written, so
                // a reference back to it from inside fieldProvider is written as that id.
                parcel.writeInt(identityMap.put(employeeProfileViewModel))
                `FieldProvider$$Parcelable`.write(employeeProfileViewModel.fieldProvider, parcel, flags, identityMap)
            }
        }

        @JvmStatic
        public fun read(parcel: Parcel, identityMap: IdentityCollection): EmployeeProfileViewModel {
            val employeeProfileViewModel: EmployeeProfileViewModel
            val identity = parcel.readInt()
            // A known id means the stream holds a back-reference and no field data follows.
            if (identityMap.containsKey(identity)) {
                // a reserved identity means the instance is still being built
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                employeeProfileViewModel = identityMap.get<EmployeeProfileViewModel>(identity)
            } else {
                // The slot is reserved before fieldProvider is read so that nested ids are
                // assigned in the same order the writer assigned them; the instance itself can
                // only be built afterwards because the constructor needs fieldProvider.
                val reservation = identityMap.reserve()
                val fieldProvider0: FieldProvider
                val fieldProvider1 = `FieldProvider$$Parcelable`.read(parcel, identityMap)
                fieldProvider0 = fieldProvider1
                val employeeProfileViewModel_0 = EmployeeProfileViewModel(fieldProvider0)
                // Filling the reserved slot lets later back-references to this id resolve to the
                // new instance.
                identityMap.put(reservation, employeeProfileViewModel_0)
                employeeProfileViewModel = employeeProfileViewModel_0
            }
            return employeeProfileViewModel
        }
    }
}
