/*
 * View contract adding a request to read the device's phone number.
 */
package net.teldelix.hireme.employee

import net.teldelix.hireme.util.mvvm.LceView

interface EmployeeProfileView: LceView {
    fun requestPhoneNumberFromDevice()
}
