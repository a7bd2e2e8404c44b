/*
 * Builds a file reference from a string-keyed map using "type", "file" and "filePath". An entry
 * that is missing or has another type gives null.
 */
package net.teldelix.hireme.util

import com.parse.ParseFile
import net.teldelix.hireme.data.LocalParseFile

class TypedFile(vals: Map<String, Any?>) {
    private val values = vals

    val type: String?
    val file: LocalParseFile?
    val localFilePath: String?

    init {
        this.type = values["type"] as? String
        this.file = (values["file"] as? ParseFile)?.let { LocalParseFile(it) }
        this.localFilePath = values["filePath"] as? String
    }

    override fun equals(other: Any?) = {
        other is TypedFile
            && type == other.type
            && localFilePath == other.localFilePath
            && file == other.file
    }()

    /**
     * file is left out of the hash, which still agrees with equals because equal objects share
     * type and path.
     */
    override fun hashCode(): Int = 31 * (type?.hashCode() ?: 0) + (localFilePath?.hashCode() ?: 0)
}
