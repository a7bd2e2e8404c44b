/*
 * Flattens a FieldProvider into two Bundles written one after the other. The first maps each field
 * name to its wrapped JsonField. The second holds that field's value under the same name, encoded
 * according to the field's type. fromParcel reads the Bundles in the same order and rebuilds both
 * maps key by key.
 */
package net.teldelix.hireme.util.parcel

import android.os.BadParcelableException
import android.os.Bundle

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import net.teldelix.hireme.data.Gender
import net.teldelix.hireme.data.JsonField
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.ui.FieldProvider

import org.parceler.Parcel
import org.parceler.ParcelClass
import org.parceler.Parcels
import org.parceler.TypeRangeParcelConverter

@ParcelClass(annotation = Parcel(converter = FieldProviderConverter::class), value = FieldProvider::class)
class FieldProviderConverter: TypeRangeParcelConverter<FieldProvider, FieldProvider> {

    companion object {
        const val TAG = "FieldProviderConverter"
    }

    override fun toParcel(input: FieldProvider, parcel: android.os.Parcel) {
        val fields = Bundle()
        val values = Bundle()
        for ((key, value) in input.fields) {
            fields.putParcelable(key, Parcels.wrap(value))
            val fval = input.values[key]
            // Dates go in as epoch millis, with 0 for a missing value. Genders go in as their id,
            // with NEUTRAL for a missing value. Any other value is wrapped by Parceler.
            when (value.type) {
                "Date" -> values.putLong(key, (fval as? Calendar)?.time?.time ?: 0)
                "Gender" -> values.putInt(key, ((fval as? Gender) ?: Gender.NEUTRAL).id)
                else -> values.putParcelable(key, Parcels.wrap(fval))
            }
        }
        parcel.writeBundle(fields)
        parcel.writeBundle(values)
    }

    override fun fromParcel(parcel: android.os.Parcel): FieldProvider {
        val p = FieldProvider()
        // On BadParcelableException the loop stops, and the provider is returned holding only the
        // keys read before it.
        try {
            val fields = parcel.readBundle()
            val values = parcel.readBundle()
            for (key in fields!!.keySet()) {
                val f = Parcels.unwrap<JsonField>(fields.getParcelable(key))
                p.fields.put(key, f)
                p.values.put(key, when (f.type) {
                    "Date" -> {
                        val millis = values!!.getLong(key)
                        // A stored 0 means no date, so it comes back as null rather than as a
                        // Calendar.
                        if (millis == 0L) null
                        else GregorianCalendar().apply { time = Date(millis) }
                    }
                    "Gender" -> Gender.fromInteger(values!!.getInt(key))
                    else -> Parcels.unwrap(values!!.getParcelable(key))
                })
            }
        } catch (exc: BadParcelableException) {
            MyLog.d(TAG, "bad parcelable exception\n${MyLog.getStackTraceString(exc)}")
            ErrorHandler.logException(exc)
        }

        return p
    }
}
