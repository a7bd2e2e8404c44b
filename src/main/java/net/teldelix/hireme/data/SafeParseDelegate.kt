/*
 * Extends the defaulting delegate to nullable values, guarding reads of unfetched objects and
 * turning IllegalArgumentException from writes into a log entry.
 */
package net.teldelix.hireme.data

import com.parse.ParseObject
import kotlin.reflect.KProperty
import net.teldelix.hireme.util.error.ErrorHandler

class SafeParseDelegate<T> (
        key: String? = null,
        default: (ParseObject) -> T? = { null }
) : ParseDelegateWithDefault<T?>(key, default) {

    // Falls back to the default when the object's data has not been fetched
    override fun getValue(parseObj: ParseObject, propertyMetadata: KProperty<*>): T? {
        return if (parseObj.isDataAvailable()) {
            super.getValue(parseObj, propertyMetadata)
        } else {
            default(parseObj)
        }
    }

    // The exception is caught here, so callers of the setter get no exception and the only trace
    // of the failed write is the logged message.
    override fun setValue(parseObj: ParseObject, propertyMetadata: KProperty<*>, value: Any?) {
        try {
            super.setValue(parseObj, propertyMetadata, value)
        } catch (exc: IllegalArgumentException) {
            ErrorHandler.logException(exc, "tried to change or remove a mutable property")
        }
    }
}
