/*
 * Sends the user to the right main screen for their roles and wraps common ways of starting
 * activities. The public goToRootActivity picks a destination from the current user and passes it
 * to the private overload or to replaceActivity. Both of those finish the calling activity, while
 * startActivityWithArtificialBackStack leaves the caller running.
 */
package net.teldelix.hireme.util

import android.app.Activity
import android.content.Intent
import android.support.v4.app.TaskStackBuilder

import net.teldelix.hireme.RoleChooserActivity
import net.teldelix.hireme.data.NotLoggedInException
import net.teldelix.hireme.data.User
import net.teldelix.hireme.employee.EmployeeMainActivity
import net.teldelix.hireme.employer.EmployerMainActivity

object ActivityUtil {

    // LOG
    private val TAG = "ActivityUtil"

    fun goToRootActivity(currentActivity: Activity) {
        MyLog.d(TAG, "goToRootActivity")
        try {
            // This throws NotLoggedInException when nobody is signed in, and the catch below then
            // sends the user to the role chooser.
            val user = User.currentUserNonNull
            // Users with both roles get to choose, and employee-only users get the employee root.
            // Any user who is not an employee gets the employer root.
            if (user.isEmployee) {
                if (user.isEmployer) {
                    replaceActivity(currentActivity, RoleChooserActivity::class.java)
                } else {
                    employeeGoToRootActivity(currentActivity)
                }
            } else {
                employerGoToRootActivity(currentActivity)
            }
        } catch (e: NotLoggedInException) {
            replaceActivity(currentActivity, RoleChooserActivity::class.java)
        }

    }

    fun employeeGoToRootActivity(currentActivity: Activity) {
        goToRootActivity(currentActivity, EmployeeMainActivity::class.java)
    }

    fun employerGoToRootActivity(currentActivity: Activity) {
        goToRootActivity(currentActivity, EmployerMainActivity::class.java)
    }

    /**
     * starts the given main activity, clearing all activities above it, and finishes the current one
     */
    private fun goToRootActivity(currentActivity: Activity, mainActivity: Class<out Activity>) {
        val intent = Intent(currentActivity, mainActivity)
        intent.putExtra("goToRootActivity", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        currentActivity.startActivity(intent)
        currentActivity.finish()
    }

    /**
     * Starts the destination without extra flags and finishes the caller, so the destination takes
     * the caller's place on top of the existing back stack.
     */
    fun replaceActivity(currentActivity: Activity, destinationActivity: Class<out Activity>) {
        val intent = Intent(currentActivity, destinationActivity)
        currentActivity.startActivity(intent)
        currentActivity.finish()
    }

    /**
     * The first class becomes the bottom of the new stack and the last one is shown, so Back walks
     * through the earlier ones in reverse order. At least one class is needed, because
     * TaskStackBuilder refuses to start an empty stack.
     */
    fun startActivityWithArtificialBackStack(currentActivity: Activity, vararg destinationActivities: Class<out Activity>) {
        val taskStackBuilder = TaskStackBuilder.create(currentActivity)
        for (destinationActivity in destinationActivities) {
            taskStackBuilder.addNextIntent(Intent(currentActivity, destinationActivity))
        }
        taskStackBuilder.startActivities()
    }
}
