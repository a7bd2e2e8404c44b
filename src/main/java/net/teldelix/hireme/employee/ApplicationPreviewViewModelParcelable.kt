/*
 * Wraps an ApplicationPreviewViewModel as an Android Parcelable using Parceler's identity-tracking
 * format. write emits an identity id, then the field provider, the job offer and the offer id.
 * read consumes the same sequence in the same order, so the two must change together. The
 * IdentityCollection makes an instance that is seen twice in one parcel be written once and read
 * back as the same object.
 */
package net.teldelix.hireme.employee

import android.os.Parcel
import android.os.Parcelable

import net.teldelix.hireme.data.`JobOffer$$Parcelable`
import net.teldelix.hireme.util.ui.`FieldProvider$$Parcelable`

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * writeToParcel asserts that the wrapped model is non-null.
 */
class `ApplicationPreviewViewModel$$Parcelable`(private var mParcel: ApplicationPreviewViewModel?) : Parcelable, ParcelWrapper<ApplicationPreviewViewModel> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A fresh IdentityCollection for each top-level write limits identity sharing to one
        // parcel.
        write(mParcel!!, out, flags, IdentityCollection())
    }

    override fun getParcel(): ApplicationPreviewViewModel? {
        return mParcel
    }

    /**
     * Reached through CREATOR to rebuild wrappers from a parcel.
     */
    class `Creator$$10` : Parcelable.Creator<`ApplicationPreviewViewModel$$Parcelable`> {
        override fun createFromParcel(`in`: Parcel): `ApplicationPreviewViewModel$$Parcelable` {
            return `ApplicationPreviewViewModel$$Parcelable`(read(`in`, IdentityCollection()))
        }

        override fun newArray(size: Int): Array<`ApplicationPreviewViewModel$$Parcelable`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * Android locates this static field by name when unparcelling.
         */
        @JvmField val CREATOR: `Creator$$10` = `Creator$$10`()

        @JvmStatic
        fun write(applicationPreviewViewModel: ApplicationPreviewViewModel, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // getKey returns -1 for an instance not yet written. An instance already written is
            // emitted as its id only, so shared or cyclic references do not recurse.
            val `_applicationPreviewViewModelParcelableId` = identityMap.getKey(applicationPreviewViewModel)
            if (`_applicationPreviewViewModelParcelableId` != -1) {
                parcel.writeInt(`_applicationPreviewViewModelParcelableId`)
            } else {
                val `__applicationPreviewViewModelParcelableId` = identityMap.put(applicationPreviewViewModel)
                parcel.writeInt(`__applicationPreviewViewModelParcelableId`)

                // Only fieldProvider, jobOffer and jobOfferId are written. The injected fields,
                // the category, the flags, the caches and the observable fields keep their
                // defaults after read.
                `FieldProvider$$Parcelable`.write(applicationPreviewViewModel.fieldProvider, parcel, flags, identityMap)

                `JobOffer$$Parcelable`.write(applicationPreviewViewModel.jobOffer, parcel, flags, identityMap)

                parcel.writeString(applicationPreviewViewModel.jobOfferId)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): ApplicationPreviewViewModel {
            val __applicationPreviewViewModelParcelableId = parcel.readInt()
            val `__applicationPreviewViewModelParcelableInitialized` = identityMap.containsKey(__applicationPreviewViewModelParcelableId)
            val `_applicationPreviewViewModelParcelable`: ApplicationPreviewViewModel
            if (`__applicationPreviewViewModelParcelableInitialized`) {
                // An id that is reserved but not yet stored means the instance is still being
                // built further up this same read.
                if (identityMap.isReserved(__applicationPreviewViewModelParcelableId)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(__applicationPreviewViewModelParcelableId) as ApplicationPreviewViewModel
            } else {
                // The slot is reserved before the field provider is read, because the constructor
                // needs the provider, and it is filled only after construction.
                val __applicationPreviewViewModelParcelableId_ = identityMap.reserve()

                `_applicationPreviewViewModelParcelable` = ApplicationPreviewViewModel(`FieldProvider$$Parcelable`.read(parcel, identityMap))

                identityMap.put(__applicationPreviewViewModelParcelableId_, `_applicationPreviewViewModelParcelable`)

                // jobOffer and jobOfferId are set after construction, in the order write emitted
                // them.
                `_applicationPreviewViewModelParcelable`.jobOffer = `JobOffer$$Parcelable`.read(parcel, identityMap)

                `_applicationPreviewViewModelParcelable`.jobOfferId = parcel.readString()
                return `_applicationPreviewViewModelParcelable`
            }
        }
    }

}
