/*
 * Maps stored field values to display labels by building a string resource name from the field and
 * value, then looking that name up at runtime.
 */
package net.teldelix.hireme.util

import android.content.Context

object FieldUtil {
    fun getFieldResourceByName(context: Context, aString: String?, fieldName: String?): String? {
        // For example, field gender and value male look up field_gender_male. If that resource is
        // missing, the composed name itself is returned, and a null field or value returns the
        // value unchanged.
        return if (fieldName != null && aString != null) {
            getStringResourceByName(context, "field_" + fieldName + "_" + aString)
        } else {
            aString
        }
    }

    fun getStringResourceByName(context: Context, aString: String): String {
        var temp: String? = getStringResourceByNameOrNull(context, aString)
        if (temp == null) {
            temp = aString
        }
        return temp
    }

    fun getStringResourceByNameOrNull(context: Context, aString: String): String? {
        val packageName = context.packageName
        // getIdentifier returns 0 when no string resource has this name.
        val resId = context.resources.getIdentifier(aString, "string", packageName)
        return if (resId != 0) {
            context.getString(resId)
        } else {
            null
        }
    }

    fun getFieldResourceArray(context: Context, strings: Array<String>?, fieldName: String?): Array<String?>? {
        // A null array or field name gives null; otherwise each element is mapped in order.
        if (strings == null || fieldName == null) {
            return null
        }
        val result = arrayOfNulls<String>(strings.size)
        for (i in strings.indices) {
            result[i] = getFieldResourceByName(context, strings[i], fieldName)
        }
        return result
    }

    fun getFieldResourceArrayFromList(context: Context, strings: List<String>?, fieldName: String?): Array<String?>? {
        return if (strings != null && fieldName != null) {
            getFieldResourceArray(context, strings.toTypedArray(), fieldName)
        } else null
    }
}
