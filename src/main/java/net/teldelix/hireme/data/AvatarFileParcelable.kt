/*
 * Writes AvatarFile to an Android Parcel and reads it back through Parceler's wrapper protocol. An
 * IdentityCollection shared across the whole graph makes each instance be written once. Repeats
 * are written only as their integer id. The read side reserves an id before reading nested data so
 * that reference cycles can be detected.
 */
package net.teldelix.hireme.data

import android.os.Parcel
import android.os.Parcelable
import com.parse.`ParseFile$$Parcelable`
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `AvatarFile$$Parcelable`(private val avatarFile: AvatarFile): Parcelable, ParcelWrapper<AvatarFile> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(avatarFile, dest, flags, IdentityCollection())
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    override fun describeContents(): Int = 0

    class Creator: Parcelable.Creator<`AvatarFile$$Parcelable`> {
        override fun createFromParcel(source: Parcel): `AvatarFile$$Parcelable`
                = `AvatarFile$$Parcelable`(read(source, IdentityCollection()))
        override fun newArray(size: Int): Array<`AvatarFile$$Parcelable`?> = arrayOfNulls(size)
    }

    override fun getParcel(): AvatarFile {
        return avatarFile
    }

    companion object {
        @JvmField val CREATOR = Creator()

        @JvmStatic
        fun write(avatarFile: AvatarFile, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val id = identityMap.getKey(avatarFile)
            // A key other than -1 means this instance was already written, so only its id is
            // written.
            if (id != -1) {
                parcel.writeInt(id)
            } else {
                parcel.writeInt(identityMap.put(avatarFile))
                // The field order must match read: the ParseFile first, then the path string.
                `ParseFile$$Parcelable`.write(avatarFile.parseFile, parcel, flags, identityMap)
                parcel.writeString(avatarFile.localFilePath)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): AvatarFile {
            val avatarFile: AvatarFile
            val id = parcel.readInt()
            if (identityMap.containsKey(id)) {
                // An id that is still reserved means the AvatarFile is referenced from inside its
                // own nested data. It cannot exist yet, because the constructor needs those
                // fields, so reading fails.
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    avatarFile = identityMap.get<AvatarFile>(id)
                }
            } else {
                // Reserving before reading the nested ParseFile lets a self-reference be caught by
                // the isReserved check, instead of being read again.
                val reservedId = identityMap.reserve()
                avatarFile = AvatarFile(
                        `ParseFile$$Parcelable`.read(parcel, identityMap),
                        parcel.readString())
                identityMap.put(reservedId, avatarFile)
            }
            return avatarFile
        }
    }
}
