/*
 * Holds a file either as a local path or as a Parse cloud file, and converts between the two forms
 * when asked. When both are set, asFile and toParseFile use the local path first.
 */
package net.teldelix.hireme.data

import com.parse.ParseException
import com.parse.ParseFile

import java.io.File
import java.io.RandomAccessFile

import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty

/**
 * File that lives either on the local file system or remotely on the Parse cloud.
 */
@Parcel(Parcel.Serialization.BEAN)
open class LocalParseFile @ParcelConstructor constructor(
        @ParcelProperty("parseFile") val parseFile: ParseFile?,
        @ParcelProperty("localFilePath") val localFilePath: String?) {
    constructor(pf: ParseFile): this(pf, null)
    constructor(localFilePath: String): this(null, localFilePath)

    /**
     * Reads the whole file into memory and names the ParseFile after the file's last path segment.
     * Any failure, such as a missing file, returns null instead of throwing.
     */
    open fun createParseFileFromLocalFile(localFilePath: String): ParseFile? {
        try {
            RandomAccessFile(localFilePath, "r").use { f ->
                val b = ByteArray(f.length().toInt())
                f.readFully(b)
                return ParseFile(File(localFilePath).name, b)
            }
        } catch (e: Exception) {
            return null
        }
    }

    @Throws(ParseException::class)
    fun asFile(): File? {
            return localFilePath?.let {
                File(localFilePath)
            } ?: parseFile?.file
    }

    /**
     * A local path builds a new ParseFile from its bytes on every call.
     */
    fun toParseFile(): ParseFile? {
        return if (localFilePath != null) {
            this.createParseFileFromLocalFile(localFilePath)
        } else parseFile
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LocalParseFile) return false
        return localFilePath == other.localFilePath && parseFile == other.parseFile
    }

    /**
     * Uses the local path when there is one, otherwise the Parse file. Objects that are equal
     * share both fields, so they hash alike.
     */
    override fun hashCode(): Int {
        return localFilePath?.hashCode() ?: parseFile?.hashCode() ?: 0
    }
}
