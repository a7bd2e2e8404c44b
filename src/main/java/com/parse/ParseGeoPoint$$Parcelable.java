/*
 * Carries a ParseGeoPoint through a Parcel as an int key from an IdentityCollection, followed on
 * the value's first appearance by the data ParseGeoPointConverter writes. read must consume
 * exactly what write produced, in the same order: key, then converter data only for a new key.
 * Each top-level write or CREATOR read uses its own IdentityCollection, so repeated instances are
 * shared only inside one parcel.
 */
package com.parse;

import android.os.Parcel;
import android.os.Parcelable;

import net.teldelix.hireme.util.parcel.ParseGeoPointConverter;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for the @ParcelClass on ParseGeoPointConverter: each ParseGeoPoint is written once per
 * IdentityCollection, and null is written as the key -1.
 */
public class ParseGeoPoint$$Parcelable implements Parcelable, ParcelWrapper<ParseGeoPoint> {

    private final ParseGeoPoint value;

    public static final Creator<ParseGeoPoint$$Parcelable> CREATOR = new Creator<ParseGeoPoint$$Parcelable>() {
        @Override
        public ParseGeoPoint$$Parcelable createFromParcel(Parcel parcel) {
            return new ParseGeoPoint$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ParseGeoPoint$$Parcelable[] newArray(int size) {
            return new ParseGeoPoint$$Parcelable[size];
        }
    };

    public ParseGeoPoint$$Parcelable(ParseGeoPoint value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    public static void write(ParseGeoPoint value, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(value);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // A new value is recorded before its data is written, so any later write of it within
            // this parcel becomes just its key.
            parcel.writeInt(identityMap.put(value));
            new ParseGeoPointConverter().toParcel(value, parcel);
        }
    }

    public static ParseGeoPoint read(Parcel parcel, IdentityCollection identityMap) {
        int key = parcel.readInt();
        // A key seen earlier in this parcel yields the instance already built, not a new copy.
        if (identityMap.containsKey(key)) {
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(key);
        }
        // Reached only for a new key, where the converter's data follows the key in the parcel.
        ParseGeoPoint value = new ParseGeoPointConverter().fromParcel(parcel);
        // Registered under the parcel's key so later references in the same parcel resolve to it.
        identityMap.put(key, value);
        return value;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public ParseGeoPoint getParcel() {
        return value;
    }
}
