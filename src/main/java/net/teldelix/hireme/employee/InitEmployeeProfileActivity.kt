/*
 * Employee profile screen for first setup: a successful save finishes the root activity if active
 * and replaces this screen with EmployeeMainActivity, while a failed save gets the parent's
 * handling.
 */
package net.teldelix.hireme.employee

import android.os.Bundle
import net.teldelix.hireme.RootActivity
import net.teldelix.hireme.util.ActivityUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.ui.ProgressFragment

class InitEmployeeProfileActivity : EmployeeProfileActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        MyLog.v(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
    }

    override fun saveFinished(e: Exception?) {
        // Dismissed before branching, so the progress dialog closes after success and failure
        // alike.
        ProgressFragment.dismiss(this)
        if (e == null) {

            RootActivity.finishIfActive()

            ActivityUtil.replaceActivity(this@InitEmployeeProfileActivity, EmployeeMainActivity::class.java)
        } else {
            super.saveFinished(e)
        }
    }

    companion object {
        private val TAG = "InitEmployeeActivity"
    }
}
