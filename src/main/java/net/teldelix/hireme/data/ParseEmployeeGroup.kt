/*
 * Parse "EmployeeGroup" record whose nameInternal reads the stored "name" field, or null when it
 * is unset.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName

@ParseClassName("EmployeeGroup")
class ParseEmployeeGroup : NotificationProvidingObject(), UserGroup {
    override val nameInternal: String? by ParseDelegate("name")

    companion object {
        private val TAG = "ParseEmployeeGroup"
    }
}
