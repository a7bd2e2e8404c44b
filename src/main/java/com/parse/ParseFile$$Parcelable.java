/*
 * Lets a ParseFile travel in a Parcel by pairing each value with an int key from an
 * IdentityCollection and leaving its fields to ParseFileParcelConverter. write and read mirror
 * each other: the key comes first, and converter data follows only when a value is first seen.
 * CREATOR and writeToParcel each start a fresh IdentityCollection, so shared instances are tracked
 * within one parcel only.
 */
package com.parse;

import android.os.Parcel;
import android.os.Parcelable;

import net.teldelix.hireme.util.parcel.ParseFileParcelConverter;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for the @ParcelClass on ParseFileParcelConverter: each ParseFile is written once per
 * IdentityCollection, and null is written as the key -1.
 */
public class ParseFile$$Parcelable implements Parcelable, ParcelWrapper<ParseFile> {

    private final ParseFile value;

    public static final Creator<ParseFile$$Parcelable> CREATOR = new Creator<ParseFile$$Parcelable>() {
        @Override
        public ParseFile$$Parcelable createFromParcel(Parcel parcel) {
            return new ParseFile$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ParseFile$$Parcelable[] newArray(int size) {
            return new ParseFile$$Parcelable[size];
        }
    };

    public ParseFile$$Parcelable(ParseFile value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    public static void write(ParseFile value, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(value);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put gives the value the next key, so a second write of the same instance sends only
            // that key.
            parcel.writeInt(identityMap.put(value));
            new ParseFileParcelConverter().toParcel(value, parcel);
        }
    }

    public static ParseFile read(Parcel parcel, IdentityCollection identityMap) {
        int key = parcel.readInt();
        // A known key points back to a value already read from this parcel, which is returned as
        // the same instance.
        if (identityMap.containsKey(key)) {
            // A reserved key has no finished instance behind it yet, so reading stops instead of
            // returning one.
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(key);
        }
        ParseFile value = new ParseFileParcelConverter().fromParcel(parcel);
        // Stored under the key read from the parcel so later references resolve to this object.
        identityMap.put(key, value);
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ParseFile getParcel() {
        return value;
    }
}
