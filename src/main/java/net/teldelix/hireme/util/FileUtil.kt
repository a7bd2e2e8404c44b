package net.teldelix.hireme.util

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.support.v4.content.FileProvider
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import net.teldelix.hireme.util.error.ErrorHandler

/**
 * File helpers for picking files from other apps, copying them and opening them with another app.
 */
object FileUtil {
    private const val TAG = "FileUtil"

    /**
     * Authority of the FileProvider that hands files to other apps, declared in the manifest.
     */
    private const val FILE_PROVIDER_SUFFIX = ".fileprovider"

    /**
     * Lets the user pick an image from the gallery. The result comes back to the activity's
     * onActivityResult with the image's content URI as data.
     */
    fun openGalleryIntent(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Lets the user pick any openable file. From KitKat on the system document picker is used,
     * before that any app that answers GET_CONTENT.
     */
    fun openDocumentsIntent(activity: Activity, requestCode: Int) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_OPEN_DOCUMENT)
        } else {
            Intent(Intent.ACTION_GET_CONTENT)
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Absolute path of the file behind a picked URI. File URIs, documents on external storage,
     * downloads and media are resolved to their real path; any other content (cloud documents,
     * other apps' providers) is copied into the cache directory under its display name and that
     * copy's path is returned. Null when the URI is null or cannot be read.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        if (!"content".equals(uri.scheme, ignoreCase = true)) {
            return null
        }
        var path: String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri)
            } else {
                path = queryColumn(context, uri, MediaStore.MediaColumns.DATA, null, null)
            }
        } catch (e: RuntimeException) {
            // providers may refuse the _data column or use ids of another form
            MyLog.d(TAG, "could not resolve $uri: $e")
        }
        // A path the app cannot read (e.g. another app's private storage) is as good as none.
        if (path != null && File(path).canRead()) {
            return path
        }
        return copyToCache(context, uri)
    }

    private fun getDocumentPath(context: Context, uri: Uri): String? {
        val documentId = DocumentsContract.getDocumentId(uri)
        when (uri.authority) {
            "com.android.externalstorage.documents" -> {
                // "primary:Download/file.pdf"
                val split = documentId.split(":", limit = 2)
                if (split.size == 2 && "primary".equals(split[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            }
            "com.android.providers.downloads.documents" -> {
                if (documentId.startsWith("raw:")) {
                    return documentId.substring("raw:".length)
                }
                val id = documentId.toLongOrNull() ?: return null
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                return queryColumn(context, contentUri, MediaStore.MediaColumns.DATA, null, null)
            }
            "com.android.providers.media.documents" -> {
                // "image:1234"
                val split = documentId.split(":", limit = 2)
                if (split.size != 2) {
                    return null
                }
                val contentUri = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                return queryColumn(context, contentUri, MediaStore.MediaColumns.DATA, "_id=?", arrayOf(split[1]))
            }
        }
        return null
    }

    /** The column of the first row the content resolver finds for the URI, or null. */
    private fun queryColumn(context: Context, uri: Uri, column: String, selection: String?,
                            selectionArgs: Array<String>?): String? {
        context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index >= 0) {
                    return cursor.getString(index)
                }
            }
        }
        return null
    }

    /**
     * Copies the content behind the URI into the cache directory, keeping its display name so the
     * receiver of the file sees a sensible name. Null if the content cannot be read.
     */
    private fun copyToCache(context: Context, uri: Uri): String? {
        var name: String? = null
        try {
            name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME, null, null)
        } catch (e: RuntimeException) {
            MyLog.d(TAG, "no display name for $uri: $e")
        }
        // A display name must not lead out of the directory.
        val fileName = name?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: (uri.lastPathSegment?.substringAfterLast('/') ?: "file")
        val dir = File(context.cacheDir, "shared")
        dir.mkdirs()
        val dst = File(dir, fileName)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { inStream ->
                FileOutputStream(dst).use { outStream -> inStream.copyTo(outStream) }
            }
            dst.absolutePath
        } catch (e: IOException) {
            MyLog.d(TAG, "could not copy $uri: $e")
            null
        } catch (e: SecurityException) {
            MyLog.d(TAG, "no access to $uri: $e")
            null
        }
    }

    /**
     * Copies the file src to dst, replacing dst. A failure is logged and reported as false, so a
     * caller that goes on with dst finds it missing or incomplete.
     */
    fun copy(src: File, dst: File): Boolean {
        return try {
            FileInputStream(src).use { input ->
                FileOutputStream(dst).use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            ErrorHandler.logException(e, "could not copy ${src.name}")
            false
        }
    }

    /**
     * Writes data to the file dst, replacing its content. Missing parent directories are created.
     * A failure is logged and reported as false.
     */
    fun copy(dst: File, data: ByteArray): Boolean {
        return try {
            dst.parentFile?.mkdirs()
            FileOutputStream(dst).use { it.write(data) }
            true
        } catch (e: IOException) {
            ErrorHandler.logException(e, "could not write ${dst.name}")
            false
        }
    }

    /**
     * Opens the file with an app that can view its type. From Nougat on the file is handed over
     * through the app's FileProvider, before that as a file URI.
     *
     * @throws android.content.ActivityNotFoundException if no app can open the file
     * @throws IllegalArgumentException if the file lies outside the FileProvider's paths
     */
    fun openFile(context: Context, file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
        } else {
            Uri.fromFile(file)
        }
        val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).lowercase(Locale.US)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, mimeType)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
