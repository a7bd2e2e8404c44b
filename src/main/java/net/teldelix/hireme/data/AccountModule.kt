/*
 * Wraps a Parse record of class AccountModule. The type is decoded from its stored integer through
 * AccountModuleType, and the other fields are read through ParseDelegate. The companion holds the
 * column key names.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseObject
import java.util.Date

@ParseClassName("AccountModule")
class AccountModule : ParseObject() {

    /**
     * Parse's getInt returns 0 for a missing key, so a record with no type reads as PUBLIC_BASIS,
     * not OTHER.
     */
    val type: AccountModuleType? get() = AccountModuleType.fromInteger(getInt(KEY_TYPE))

    val locked: Boolean? by ParseDelegate()

    val validUntil: Date? by ParseDelegate()

    val params: Map<String, Any>? by ParseDelegate()

    val client: Company? by ParseDelegate()

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_LOCKED = "locked"
        const val KEY_VALID_UNTIL = "validUntil"
        const val KEY_PARAMS = "params"
        const val KEY_CLIENT = "client"
    }
}
