/*
 * Property delegate that reads a value from the map by the property's name and falls back to
 * defaultValue when the value is absent or null.
 */
package net.teldelix.hireme.data

import kotlin.reflect.KProperty

class NonNullMapDelegate<T>(private val map: Map<String, Any?>, private val defaultValue: T) {
    operator fun getValue(thiz: Any?, propertyMetadata: KProperty<*>): T {
        val valueOrNull = map[propertyMetadata.name] as? T
        return valueOrNull ?: defaultValue
    }
}
