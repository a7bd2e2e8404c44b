/*
 * Adds bitmap loading to LocalParseFile and keeps its rule that a local path is used before the
 * Parse file. A local file is scaled, cropped to a square and rotated synchronously. A Parse
 * file's bytes are fetched in the background and decoded in the callback. Either way, the bitmap,
 * or null on failure, goes to onImageLoaded, which for Parse files runs after loadImage has
 * returned.
 */
package net.teldelix.hireme.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.parse.GetDataCallback
import com.parse.ParseException
import com.parse.ParseFile

import net.teldelix.hireme.util.ImageUtil
import net.teldelix.hireme.util.error.ErrorHandler

import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty

/**
 * Image file that lives either on the local file system or remotely on the Parse cloud.
 */
@Parcel(Parcel.Serialization.BEAN)
open class LocalParseImage @ParcelConstructor constructor(
        @ParcelProperty("parseFile") parseFile: ParseFile?,
        @ParcelProperty("localFilePath") localFilePath: String? = null): LocalParseFile(parseFile, localFilePath) {
    constructor(pf: ParseFile): this(pf, null)
    constructor(localFilePath: String): this(null, localFilePath)

    /**
     * Returns null when scaling cannot load the file. Otherwise the scaled bitmap is cropped to a
     * square before rotateBitmap, which also receives the path.
     */
    protected fun loadLocalImage(imageFilePath: String, desiredWidthPx: Int, desiredHeightPx: Int) : Bitmap? {
        val scaledBm = ImageUtil.loadScaledBitmap(imageFilePath, desiredWidthPx, desiredHeightPx)
        if (scaledBm != null) {
            return ImageUtil.rotateBitmap(
                    imageFilePath,
                    ImageUtil.cropBitmapToSquare(scaledBm)
            )
        } else {
            return null
        }
    }

    private fun loadParseImage(pf: ParseFile,
                               desiredWidthPx: Int, desiredHeightPx: Int,
                               onImageLoaded: (Bitmap?) -> Unit) =
        pf.getDataInBackground(object: GetDataCallback {
            override fun done(bytes: ByteArray?, e: ParseException?) {
                val bitmap: Bitmap?
                if (e == null && bytes != null) {
                    // Only when both sizes are negative is the full image decoded. For example,
                    // (-1, -1) decodes everything, while (-1, 200) still goes through scaling.
                    bitmap = if (desiredWidthPx < 0 && desiredHeightPx < 0) {
                        // If the desired width and height are both negative just load the full bitmap
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    } else {
                        // If a valid desired width or desired height is included, scale the bitmap.
                        ImageUtil.loadScaledBitmap(bytes, desiredWidthPx, desiredHeightPx)
                    }
                } else {
                    // A null byte array without an exception is logged as an
                    // IllegalArgumentException, so every failure is reported before the callback
                    // receives null.
                    ErrorHandler.logException(
                            e ?: IllegalArgumentException("Bytes Array was null"),
                            "could not load parse file"
                    )
                    bitmap = null
                }
                onImageLoaded(bitmap)
            }
        })


    /**
     * The callback runs synchronously for a local path, and also when neither field is set;
     * otherwise it runs later from the Parse data callback. The elvis chain only reaches
     * onImageLoaded(null) when both fields are null, because each let block returns Unit.
     */
    fun loadImage(desiredWidthPx: Int, desiredHeightPx: Int, onImageLoaded: (Bitmap?) -> Unit) {
        localFilePath?.let {
            onImageLoaded(
                    loadLocalImage(it, desiredWidthPx, desiredHeightPx)
            )
        } ?: parseFile?.let {
            loadParseImage(it, desiredWidthPx, desiredHeightPx, onImageLoaded)
        } ?: onImageLoaded(null)

    }
}
