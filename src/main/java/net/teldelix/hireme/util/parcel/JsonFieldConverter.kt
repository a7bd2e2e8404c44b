/*
 * Writes a JsonField's three strings and three flags to a Parcel, then reads them back into a key
 * map that is passed to the JsonField constructor.
 */
package net.teldelix.hireme.util.parcel

import net.teldelix.hireme.data.JsonField

import org.parceler.Parcel
import org.parceler.ParcelClass
import org.parceler.TypeRangeParcelConverter

@ParcelClass(annotation = Parcel(converter = JsonFieldConverter::class), value = JsonField::class)
class JsonFieldConverter: TypeRangeParcelConverter<JsonField, JsonField> {
    override fun toParcel(input: JsonField, parcel: android.os.Parcel) {
        parcel.writeString(input.name)
        parcel.writeString(input.type)
        parcel.writeString(input.hint)
        // writeValue is used for the flags, so a null flag survives the round trip.
        parcel.writeValue(input.required)
        parcel.writeValue(input.employeeAccess)
        parcel.writeValue(input.employerAccess)
    }

    override fun fromParcel(parcel: android.os.Parcel): JsonField {
        // Reads must follow the write order exactly: name, type, hint, required, employeeAccess,
        // employerAccess. Swapping two reads would put each value under the other's key.
        val map = mapOf(
                "name"          to parcel.readString(),
                "type"          to parcel.readString(),
                "hint"          to parcel.readString(),
                "required"      to parcel.readValue(Boolean::class.java.classLoader),
                "employeeAccess" to parcel.readValue(Boolean::class.java.classLoader),
                "employerAccess" to parcel.readValue(Boolean::class.java.classLoader)
        )
        return JsonField(map as Map<String, Any>)
    }
}
