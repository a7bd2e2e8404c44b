/*
 * Keeps the device's Parse installation record linked to the signed-in user and to that user's
 * employee and employer roles. setUser, and unsubscribeFromPushes through it, only change the
 * local object with put and remove, so saveWithErrorMsgInBackground has to follow before the
 * server sees the change.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseInstallation
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback

/**
 * Device installation object linked to the logged-in user and, where present,
 * to the user's employee and employer, so that pushes can be targeted.
 */
@ParseClassName("_Installation")
class Installation : ParseInstallation() {
    val employee by ParseDelegate<Employee?>()
    val employer by ParseDelegate<Employer?>()

    fun getUser(): User? {
        return getParseObject(KEY_USER) as? User
    }

    /**
     * A null user clears all three keys. Otherwise the user is stored, and each role pointer is
     * set if the user has that role and removed if not, so a role left from an earlier user never
     * stays behind.
     */
    fun setUser(user: User?) {
        if (user == null) {
            remove(KEY_USER)
            remove(KEY_EMPLOYEE)
            remove(KEY_EMPLOYER)
        } else {
            put(KEY_USER, user)

            if (user.isEmployee) {
                put(KEY_EMPLOYEE, user.employee)
            } else {
                remove(KEY_EMPLOYEE)
            }

            if (user.isEmployer) {
                put(KEY_EMPLOYER, user.employer)
            } else {
                remove(KEY_EMPLOYER)
            }
        }
    }

    /**
     * Unlinks the user and both roles; nothing is sent until the installation is saved.
     */
    fun unsubscribeFromPushes() {
        setUser(null)
    }

    /**
     * Saves asynchronously. A failure is handled by LegacyCleverSaveCallback with the given
     * message, and success only logs.
     */
    fun saveWithErrorMsgInBackground() {
        saveInBackground(object : LegacyCleverSaveCallback("saving installation failed") {
            override fun doneNoError() {
                MyLog.d("Installation", "installation saved")
            }

        })
    }

    companion object {

        const val KEY_USER = "user"
        const val KEY_EMPLOYEE = "employee"
        const val KEY_EMPLOYER = "employer"

        /**
         * The safe cast yields null instead of throwing when the current installation is not of
         * this subclass.
         */
        fun getCurrentInstallation(): Installation? {
            return ParseInstallation.getCurrentInstallation() as? Installation

        }
    }
}
