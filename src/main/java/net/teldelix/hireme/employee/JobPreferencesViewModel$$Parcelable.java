/*
 * Writes a JobPreferencesViewModel into an Android Parcel and rebuilds it from one. The static
 * write and read methods must visit the fields in the same fixed order: preferred categories,
 * location, absent days, radius, available weekdays, then offer match fields. An
 * IdentityCollection is passed through every nested call, including the NamedLocation wrapper, so
 * an object met twice is written once and later sent as its integer key only. Android reaches read
 * through CREATOR, and getParcel hands the rebuilt model back to callers. Preferred companies, the
 * boolean flags and the @Transient services are not written, so a rebuilt model has them at their
 * defaults.
 */
package net.teldelix.hireme.employee;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.data.NamedLocation$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class JobPreferencesViewModel$$Parcelable
    implements Parcelable, ParcelWrapper<net.teldelix.hireme.employee.JobPreferencesViewModel>
{

  /**
   * The wrapped model; on the reading side it is the instance rebuilt by read.
   */
  private net.teldelix.hireme.employee.JobPreferencesViewModel viewModel$$2;
  /**
   * Android finds the Creator through this public static final field named CREATOR.
   */
  public static final JobPreferencesViewModel$$Parcelable.Creator$$7 CREATOR = new JobPreferencesViewModel$$Parcelable.Creator$$7();

  public JobPreferencesViewModel$$Parcelable(net.teldelix.hireme.employee.JobPreferencesViewModel viewModel$$3)
  {
    viewModel$$2 = viewModel$$3;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags)
  {
    // Each top-level write starts with an empty identity map, so keys are only shared within one
    // parcel.
    write(viewModel$$2, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(net.teldelix.hireme.employee.JobPreferencesViewModel viewModel$$4, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$52)
  {
    // getKey gives -1 for an object not yet written in this parcel.
    int identity$$52 = identityMap$$52.getKey(viewModel$$4);
    if (identity$$52 != -1) {
      // A repeat visit writes only the existing key, and read resolves it from its own map.
      parcel$$1 .writeInt(identity$$52);
    } else {
      // put assigns the next key and records the object before its fields are written, so read can
      // reserve the same key before it reads the nested objects.
      parcel$$1 .writeInt(identityMap$$52.put(viewModel$$4));
      // A list is written as -1 when null, or as its size followed by the elements. Each Integer
      // carries a 1 or -1 marker so null elements survive; for example [3, null] becomes 2, 1, 3,
      // -1.
      if (viewModel$$4.getPreferredCategories() == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(viewModel$$4.getPreferredCategories().size());
        for (java.lang.Integer Integer$$5 : viewModel$$4.getPreferredCategories()) {
          if (Integer$$5 == null) {
            parcel$$1 .writeInt(-1);
          } else {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(Integer$$5);
          }
        }
      }
      // Passing the same identity map lets a NamedLocation that has already been written go out as
      // a key only.
      NamedLocation$$Parcelable.write(viewModel$$4.getLocation(), parcel$$1, flags, identityMap$$52);
      if (viewModel$$4.getAbsentDays() == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(viewModel$$4.getAbsentDays().size());
        for (java.util.Date Date$$4 : viewModel$$4.getAbsentDays()) {
          // Each Date goes through Java serialization with no per-element marker, and read casts
          // it back.
          parcel$$1 .writeSerializable(Date$$4);
        }
      }
      // The primitive radius needs no null marker.
      parcel$$1 .writeInt(viewModel$$4.getRadius());
      if (viewModel$$4.getAvailableWeekdays() == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(viewModel$$4.getAvailableWeekdays().size());
        for (java.lang.Integer Integer$$6 : viewModel$$4.getAvailableWeekdays()) {
          if (Integer$$6 == null) {
            parcel$$1 .writeInt(-1);
          } else {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(Integer$$6);
          }
        }
      }
      if (viewModel$$4.getOfferMatchFields() == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(viewModel$$4.getOfferMatchFields().size());
        for (java.lang.String String$$5 : viewModel$$4.getOfferMatchFields()) {
          parcel$$1 .writeString(String$$5);
        }
      }
    }
  }

  @Override
  public int describeContents()
  {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public net.teldelix.hireme.employee.JobPreferencesViewModel getParcel()
  {
    return viewModel$$2;
  }

  /**
   * Reverses write field by field. Any change to the write order must be mirrored here, or every
   * later field is read from the wrong position.
   */
  public static net.teldelix.hireme.employee.JobPreferencesViewModel read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$53)
  {
    int identity$$53 = parcel$$4 .readInt();
    if (identityMap$$53.containsKey(identity$$53)) {
      // A reserved key belongs to an instance whose construction has not finished, so there is
      // nothing to return and deserialization stops.
      if (identityMap$$53.isReserved(identity$$53)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((net.teldelix.hireme.employee.JobPreferencesViewModel) identityMap$$53.get(identity$$53));
    } else {
      // The key is reserved and the new instance stored under it before any field is read, so a
      // nested object that refers back gets this same instance.
      int key$$78 = identityMap$$53.reserve();
      net.teldelix.hireme.employee.JobPreferencesViewModel viewModel$$11 = new net.teldelix.hireme.employee.JobPreferencesViewModel();
      identityMap$$53.put(key$$78, viewModel$$11);
      int count$$53 = parcel$$4 .readInt();
      java.util.ArrayList<java.lang.Integer> list$$30;
      // A negative count is the null-list marker written by write.
      if (count$$53 < 0) {
        list$$30 = null;
      } else {
        list$$30 = new java.util.ArrayList<java.lang.Integer>(count$$53);
        for (int i$$54 = 0; i$$54 < count$$53; i$$54++) {
          java.lang.Integer Integer$$7;
          // The marker is read first; only a non-negative marker is followed by a value.
          if (parcel$$4 .readInt() < 0) {
            Integer$$7 = null;
          } else {
            Integer$$7 = parcel$$4 .readInt();
          }
          list$$30 .add(Integer$$7);
        }
      }
      viewModel$$11.setPreferredCategories(list$$30);
      net.teldelix.hireme.data.NamedLocation NamedLocation$$2;
      // The location is read with the shared map, so a key seen before resolves to the
      // NamedLocation already built.
      NamedLocation$$2 = NamedLocation$$Parcelable.read(parcel$$4, identityMap$$53);
      viewModel$$11.setLocation(NamedLocation$$2);
      int count$$54 = parcel$$4 .readInt();
      java.util.ArrayList<java.util.Date> list$$31;
      if (count$$54 < 0) {
        list$$31 = null;
      } else {
        list$$31 = new java.util.ArrayList<java.util.Date>(count$$54);
        for (int i$$55 = 0; i$$55 < count$$54; i$$55++) {
          list$$31 .add(((java.util.Date) parcel$$4 .readSerializable()));
        }
      }
      viewModel$$11.setAbsentDays(list$$31);
      int int$$55;
      int$$55 = parcel$$4 .readInt();
      viewModel$$11.setRadius(int$$55);
      int count$$55 = parcel$$4 .readInt();
      java.util.ArrayList<java.lang.Integer> list$$32;
      if (count$$55 < 0) {
        list$$32 = null;
      } else {
        list$$32 = new java.util.ArrayList<java.lang.Integer>(count$$55);
        for (int i$$56 = 0; i$$56 < count$$55; i$$56++) {
          java.lang.Integer Integer$$8;
          if (parcel$$4 .readInt() < 0) {
            Integer$$8 = null;
          } else {
            Integer$$8 = parcel$$4 .readInt();
          }
          list$$32 .add(Integer$$8);
        }
      }
      viewModel$$11.setAvailableWeekdays(list$$32);
      int count$$56 = parcel$$4 .readInt();
      java.util.ArrayList<java.lang.String> list$$33;
      if (count$$56 < 0) {
        list$$33 = null;
      } else {
        list$$33 = new java.util.ArrayList<java.lang.String>(count$$56);
        for (int i$$57 = 0; i$$57 < count$$56; i$$57++) {
          list$$33 .add(parcel$$4 .readString());
        }
      }
      // Offer match fields are the last field written, so this is the last value read.
      viewModel$$11.setOfferMatchFields(list$$33);
      return viewModel$$11;
    }
  }

  /**
   * Android calls this to turn a parcel back into the wrapper, and to allocate arrays of wrappers.
   */
  public static final class Creator$$7
      implements Parcelable.Creator<net.teldelix.hireme.employee.JobPreferencesViewModel$$Parcelable>
  {

    @Override
    public net.teldelix.hireme.employee.JobPreferencesViewModel$$Parcelable createFromParcel(android.os.Parcel parcel$$3)
    {
      // A fresh identity map per top-level read matches the fresh map used in writeToParcel.
      return new net.teldelix.hireme.employee.JobPreferencesViewModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public net.teldelix.hireme.employee.JobPreferencesViewModel$$Parcelable[] newArray(int size)
    {
      return new net.teldelix.hireme.employee.JobPreferencesViewModel$$Parcelable[size];
    }

  }

}
