/*
 * Lets the user pick a registration role and passes the choice to the UserInitProcess from the
 * launching intent.
 */
package net.teldelix.hireme

import android.os.Bundle
import android.view.View

import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.UserInitProcess

class RoleChooserActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        MyLog.v(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_chooser)
    }

    fun registerEmployeeButtonClicked(view: View) {
        proceedToRegistration(true)
    }

    fun registerEmployerButtonClicked(view: View) {
        proceedToRegistration(false)
    }

    /**
     * The employee button passes true and the employer button false; with no extra in the intent,
     * a new UserInitProcess receives the choice.
     */
    private fun proceedToRegistration(asEmployee: Boolean) {
        val initProcess =
            intent.getParcelableExtra<UserInitProcess>("net.teldelix.hireme.UserInitProcess") ?: UserInitProcess()
        initProcess.roleChosen(this, asEmployee)
    }

    companion object {
        const val TAG = "RoleChooserActivity"
    }
}
