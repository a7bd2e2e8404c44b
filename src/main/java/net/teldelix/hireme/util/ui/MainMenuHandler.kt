/*
 * Routes options-menu selections for both user roles: logout lives in one shared method, and each
 * role wrapper tries it first before opening its own settings screen. Logout runs as a chain. The
 * local cleanup runs synchronously, then the push unsubscribe is saved, and only when that reports
 * no error does the Parse logout start. The logout callback picks the root screen from the role
 * captured before logout and then rebuilds the user component. A failed unsubscribe skips the
 * Parse logout and returns to the generic root screen.
 */
package net.teldelix.hireme.util.ui

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import com.parse.LogOutCallback
import com.parse.ParseException
import com.parse.ParseUser
import javax.inject.Inject
import javax.inject.Singleton
import me.leolin.shortcutbadger.ShortcutBadger
import net.teldelix.hireme.AdjustHandler
import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.data.User
import net.teldelix.hireme.employee.EmployeeSettingsActivity
import net.teldelix.hireme.employer.EmployerSettingsActivity
import net.teldelix.hireme.util.ActivityUtil
import net.teldelix.hireme.util.LiveQueryUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.PushUtil
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback

@Singleton
class MainMenuHandler @Inject constructor(private val liveQueryUtil: LiveQueryUtil) {
    /**
     * Returns true only for the logout item, meaning the selection was consumed; any other item
     * yields false so the role wrappers can check their own items.
     */
    fun handleMainMenu(activity: Activity, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_logout) {
            ProgressFragment.show(activity)
            // Clears the launcher badge and all notifications before the session ends, so nothing
            // from the old account stays visible.
            ShortcutBadger.applyCount(activity, 0)
            val notificationManager = activity.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
            liveQueryUtil.disconnect()
            PushUtil.unsubscribeFromPushes(object : LegacyCleverSaveCallback(activity, R.string.error_logout) {

                override fun doneNoError() {
                    MyLog.d(TAG, "installation saved; unsubscribe from pushes successful")
                    // The role flags are captured before logging out, so the navigation in the
                    // logout callback does not depend on the current user afterwards; a null user
                    // counts as neither role and leads to the generic root screen.
                    val user = User.currentUser
                    val isEmployee = user != null && user.isEmployee
                    val isEmployer = user != null && user.isEmployer
                    // Set before the logout request starts, so it is already true when
                    // ErrorHandler handles an exception from this logout below.
                    ErrorHandler.recentlyLoggedOut = true

                    ParseUser.logOutInBackground(object : LogOutCallback {
                        override fun done(e: ParseException?) {
                            dismissProgressFragment()
                            if (e != null) {
                                ErrorHandler.handleException(activity, e, R.string.error_logout)
                            } else {
                                AdjustHandler.unsetUser()
                            }
                            // Navigation and the component reset happen whether or not logout
                            // reported an error; only the analytics user reset is skipped on
                            // error.
                            if (isEmployee) {
                                ActivityUtil.employeeGoToRootActivity(activity)
                            } else if (isEmployer) {
                                ActivityUtil.employerGoToRootActivity(activity)
                            } else {
                                ActivityUtil.goToRootActivity(activity)
                            }
                            (activity.application as App).component.componentController.resetUserComponent()

                        }
                    })

                }

                override fun doneWithError(e: Exception) {
                    // On unsubscribe failure the base class runs first, then the user is sent to
                    // the generic root screen without a Parse logout being attempted.
                    super.doneWithError(e)
                    ActivityUtil.goToRootActivity(activity)
                }

            })

            return true
        }
        return false
    }

    /**
     * Logout takes precedence; the settings item opens the employee settings screen, and anything
     * else returns false.
     */
    fun handleMainMenuEmployee(activity: Activity, item: MenuItem): Boolean {
        if (handleMainMenu(activity, item)) {
            return true
        } else if (item.itemId == R.id.action_settings) {
            activity.startActivity(Intent(activity, EmployeeSettingsActivity::class.java))
            return true
        }
        return false
    }

    /**
     * Same order as the employee variant, but settings opens the employer settings screen.
     */
    fun handleMainMenuEmployer(activity: Activity, item: MenuItem): Boolean {
        if (handleMainMenu(activity, item)) {
            return true
        } else if (item.itemId == R.id.action_settings) {
            activity.startActivity(Intent(activity, EmployerSettingsActivity::class.java))
            return true
        }
        return false
    }

    companion object {
        private val TAG = "MainMenuHandler"
    }
}
