/*
 * Pairs a Parse geo point with a display name as a parcelable value. Equality compares the point
 * through LocationUtil and the name through HelperUtil.
 */
package net.teldelix.hireme.data

import com.parse.ParseGeoPoint
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.LocationUtil
import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty

@Parcel(Parcel.Serialization.BEAN)
data class NamedLocation @ParcelConstructor constructor(
        @ParcelProperty("location") val location: ParseGeoPoint,
        @ParcelProperty("locationName") val locationName: String) {
    companion object {
        /**
         * Returns null when either part is missing, so callers reading optional fields never get a
         * half-filled value.
         */
        @JvmStatic fun from(location: ParseGeoPoint?, locationName: String?): NamedLocation? {
            return if (location == null || locationName == null) null else NamedLocation(location, locationName)
        }
    }

    override fun equals(other: Any?): Boolean {
        val l = other as? NamedLocation
        return l != null
                && LocationUtil.equalsGeoPoint(this.location, l.location)
                && HelperUtil.equals(this.locationName, l.locationName)
    }

    /**
     * Only locationName feeds the hash, and the geo point never affects it; 31 * 0 leaves just the
     * name's hash.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + locationName.hashCode()
        return result
    }
}
