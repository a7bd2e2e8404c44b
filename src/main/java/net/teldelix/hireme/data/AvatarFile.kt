/*
 * Holds an avatar as either an uploaded ParseFile or a local file path, and Parceler serializes it
 * as a bean. When a ParseFile is needed from a local path, the image is loaded at
 * Employee.AVATAR_SIZE square and re-encoded as a JPEG.
 */
package net.teldelix.hireme.data

import android.graphics.Bitmap
import com.parse.ParseFile
import java.io.ByteArrayOutputStream
import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty

@Parcel(Parcel.Serialization.BEAN)
class AvatarFile @ParcelConstructor constructor(@ParcelProperty("parseFile") parseFile: ParseFile?, @ParcelProperty("localFilePath") localFilePath : String?): LocalParseImage(parseFile, localFilePath) {

    constructor(pf: ParseFile) : this(pf, null)

    constructor(localFilePath: String) : this(null, localFilePath)

    /**
     * This returns null when loadLocalImage yields no bitmap. Otherwise it compresses at quality
     * 80 and wraps the bytes in a file named "avatar.jpg".
     */
    override fun createParseFileFromLocalFile(localFilePath: String): ParseFile? {
        loadLocalImage(localFilePath, Employee.AVATAR_SIZE, Employee.AVATAR_SIZE)?.let {
            val byteStream = ByteArrayOutputStream()
            it.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, byteStream)
            return ParseFile("avatar.jpg", byteStream.toByteArray())
        }
        return null
    }

    companion object {
        private const val COMPRESSION_QUALITY = 80
        const val TAG = "AvatarFile"
    }
}
