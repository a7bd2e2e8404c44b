/*
 * Lets Parceler store ParseGeoPoint values by writing the latitude and longitude as two
 * consecutive doubles and rebuilding the point from them in the same order.
 */
package net.teldelix.hireme.util.parcel;

import com.parse.ParseGeoPoint;

import org.parceler.Parcel;
import org.parceler.ParcelClass;
import org.parceler.TypeRangeParcelConverter;

/**
 * Converter needed for storing ParseGeoPoint inside a parcelable.
 */
@ParcelClass(value = ParseGeoPoint.class, annotation = @Parcel(converter = ParseGeoPointConverter.class))
public class ParseGeoPointConverter implements TypeRangeParcelConverter<ParseGeoPoint, ParseGeoPoint> {
    @Override
    public void toParcel(ParseGeoPoint input, android.os.Parcel parcel) {
        parcel.writeDouble(input.getLatitude());
        parcel.writeDouble(input.getLongitude());
    }

    @Override
    public ParseGeoPoint fromParcel(android.os.Parcel parcel) {
        // Java evaluates arguments left to right, so the first readDouble yields the latitude and
        // the second the longitude, which matches the write order in toParcel.
        return new ParseGeoPoint(parcel.readDouble(), parcel.readDouble());
    }
}
