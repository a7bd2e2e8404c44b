/*
 * Loads image files or bytes into bitmaps reduced to about a target size, and corrects them by
 * EXIF orientation or crops them to a square. Loading decodes only the bounds first, picks a
 * power-of-two sample size, then decodes for real. Rotation reads the EXIF tag from a file path,
 * so it applies only to images that have a path. The object holds no state.
 */
package net.teldelix.hireme.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException
import kotlin.jvm.JvmStatic

object ImageUtil {

    private val TAG = "ImageUtil"

    @JvmStatic
    fun rotateBitmap(src: String, bitmap: Bitmap): Bitmap {
        // The result may be a new bitmap with the input recycled, so callers must use the returned
        // bitmap and not the argument.
        var bitmap = bitmap
        try {
            val orientation = getExifOrientation(src)

            // Orientation 1 is normal and is also the default when the tag is missing, so the same
            // instance comes back.
            if (orientation == 1) {
                return bitmap
            }

            val matrix = Matrix()
            // EXIF values 2 to 8 map to a mirror, a rotation, or a rotation followed by a
            // horizontal mirror, e.g. 6 rotates 90 degrees. Unknown values leave the bitmap
            // unchanged.
            when (orientation) {
                2 -> matrix.setScale(-1f, 1f)
                3 -> matrix.setRotate(180f)
                4 -> {
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                5 -> {
                    matrix.setRotate(90f)
                    matrix.postScale(-1f, 1f)
                }
                6 -> matrix.setRotate(90f)
                7 -> {
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }
                8 -> matrix.setRotate(-90f)
                else -> return bitmap
            }

            try {
                val oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
                bitmap = oriented
            } catch (oom: OutOfMemoryError) {
                oom.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    private fun getExifOrientation(src: String): Int {
        val exif = ExifInterface(src)

        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, desiredWidth: Int, desiredHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        MyLog.d(TAG, "h: " + height + "  w: " + width)

        // Downsampling happens only when both sides exceed the target; if either side already
        // fits, the sample size stays 1.
        if (width > desiredWidth && height > desiredHeight) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Doubles while the halved size divided by the sample still exceeds either target. For
            // 4000x3000 into 1000x750 the halves are 2000x1500: at 1 they are too big, at 2 they
            // give 1000x750, so it stops at 2 and decodes about 2000x1500, never below the target.
            while (halfWidth / inSampleSize > desiredWidth || halfHeight / inSampleSize > desiredHeight) {
                inSampleSize *= 2
            }
        }
        MyLog.d(TAG, "inSampleSize: " + inSampleSize)

        return inSampleSize
    }

    @JvmStatic
    fun cropBitmapToSquare(bitmap: Bitmap): Bitmap {
        var bitmap = bitmap
        val width = bitmap.width
        val height = bitmap.height
        // Keeps the centred square of the shorter side, e.g. 400x300 gives offset 50 and a 300x300
        // crop from x=50. A square input returns the same instance.
        if (width > height) {
            val offset = (width - height) / 2
            bitmap = Bitmap.createBitmap(bitmap, offset, 0, height, height)
        } else if (height > width) {
            val offset = (height - width) / 2
            bitmap = Bitmap.createBitmap(bitmap, 0, offset, width, width)
        }
        return bitmap
    }

    @JvmStatic
    fun loadScaledBitmap(imageFilePath: String, desiredWidth: Int, desiredHeight: Int): Bitmap? {
        val bmOptions = BitmapFactory.Options()

        // Obtain image dimensions
        bmOptions.inJustDecodeBounds = true
        // In bounds-only mode only the out fields are filled and no bitmap is kept; an unreadable
        // file leaves the sizes at -1, so the sample is 1 and the second decode returns null.
        BitmapFactory.decodeFile(imageFilePath, bmOptions)

        // How much do we have to scale down the image (1, 2, 4, 8...)
        bmOptions.inSampleSize = calculateInSampleSize(bmOptions, desiredWidth, desiredHeight)

        // scaled bitmaps
        bmOptions.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(imageFilePath, bmOptions)
    }

    @JvmStatic
    fun loadScaledBitmap(imageData: ByteArray, desiredWidth: Int, desiredHeight: Int): Bitmap? {
        val bmOptions = BitmapFactory.Options()

        // Obtain image dimensions
        bmOptions.inJustDecodeBounds = true
        // Same two-pass decode as the file version, reading from the byte array.
        BitmapFactory.decodeByteArray(imageData, 0, imageData.size, bmOptions)

        // How much do we have to scale down the image (1, 2, 4, 8...)
        bmOptions.inSampleSize = calculateInSampleSize(bmOptions, desiredWidth, desiredHeight)

        // scaled bitmaps
        bmOptions.inJustDecodeBounds = false

        return BitmapFactory.decodeByteArray(imageData, 0, imageData.size, bmOptions)
    }
}
