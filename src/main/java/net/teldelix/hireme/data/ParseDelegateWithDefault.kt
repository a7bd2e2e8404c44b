/*
 * Property delegate for Parse object fields, keyed by key or, when that is null, by the property
 * name.
 */
package net.teldelix.hireme.data

import com.parse.ParseObject
import kotlin.reflect.KProperty
import org.json.JSONObject

open class ParseDelegateWithDefault<T>(private val key: String? = null, protected val default: (ParseObject) -> T) {
    open operator fun getValue(parseObj: ParseObject, property: KProperty<*>): T {
        val valueRaw = parseObj.get(key ?: property.name)
        // A missing value and JSONObject.NULL both give default(parseObj).
        return if (valueRaw == null || valueRaw == JSONObject.NULL) default(parseObj) else valueRaw as T
    }

    open operator fun setValue(parseObj: ParseObject, property: KProperty<*>, a: Any?) {
        // Setting null removes the field instead of storing a null.
        if (a != null)
            parseObj.put(key ?: property.name, a)
        else
            parseObj.remove(key ?: property.name)
    }
}
