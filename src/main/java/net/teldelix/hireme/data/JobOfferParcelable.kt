/*
 * Lets a JobOffer travel in a Parcel by wrapping it as a Parcelable for the Parceler library.
 * Writing and reading share an identity map. The first time an offer is seen, a new id is written
 * followed by its converted contents, while later occurrences write only the id. Reading mirrors
 * this order and reuses an already read instance when it meets a known id.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable
import net.teldelix.hireme.util.parcel.JobOfferParcelConverter
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

// Parceler resolves this wrapper by its generated class name
class `JobOffer$$Parcelable`(private val jobOffer: JobOffer) : Parcelable, ParcelWrapper<JobOffer> {
	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		write(jobOffer, parcel, flags, IdentityCollection())
	}

	override fun getParcel(): JobOffer = jobOffer

	companion object {
		@JvmStatic
		fun write(input: JobOffer?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
			// A result of -1 means the offer hasn't been written in this pass yet.
			val id = identityMap.getKey(input)
			if (id != -1) {
				parcel.writeInt(id)
			} else {
				parcel.writeInt(identityMap.put(input))

				val converter = JobOfferParcelConverter()
				converter.toParcel(input, parcel)
			}
		}

		@JvmStatic
		fun read(parcel: Parcel, identityMap: IdentityCollection): JobOffer? {
			val id = parcel.readInt()
			val output: JobOffer?
			if (identityMap.containsKey(id)) {
				// A reserved id has no finished instance yet, so continuing would recurse without
				// end; reading stops with an exception instead.
				if (identityMap.isReserved(id)) {
					throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
				} else {
					output = identityMap.get(id) as JobOffer?
				}
			} else {
				val converter = JobOfferParcelConverter()
				output = converter.fromParcel(parcel)
				// Stored after reading, so later references to the same id get this same instance.
				identityMap.put(id, output)
			}
			return output
		}

		@JvmField
		val CREATOR: Parcelable.Creator<`JobOffer$$Parcelable`> = object : Parcelable.Creator<`JobOffer$$Parcelable`> {
			override fun newArray(size: Int): Array<`JobOffer$$Parcelable`?> = arrayOfNulls(size)

			override fun createFromParcel(parcel: Parcel): `JobOffer$$Parcelable` =
					`JobOffer$$Parcelable`(read(parcel, IdentityCollection())!!)
		}
	}
}
