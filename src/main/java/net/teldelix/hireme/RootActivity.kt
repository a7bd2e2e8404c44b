/*
 * Base activity that keeps its most recently created instance in a companion field, so
 * finishIfActive can finish it from elsewhere. On back it sends the task to the background instead
 * of finishing.
 */
package net.teldelix.hireme

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import net.teldelix.hireme.util.MyLog

open class RootActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        MyLog.v(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        activityInstance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // After destruction, finishIfActive() does nothing unless a newer instance exists.
        if (activityInstance === this) {
            activityInstance = null
        }
    }

    override fun onBackPressed() {
        MyLog.d(TAG, "onBackPressed()")
        moveTaskToBack(true)
    }

    companion object {

        const val TAG = "RootActivity"

        private var activityInstance: RootActivity? = null

        @JvmStatic
        fun finishIfActive() {
            // Copied to a local so the null check smart-casts the mutable field.
            val activityInstance = activityInstance
            if (activityInstance != null) {
                activityInstance.finish()
            }
        }
    }
}
