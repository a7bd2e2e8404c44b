/*
 * Shows the launch layout, fills its injected fields and hands the start to
 * LaunchActivityViewModel, which holds this activity as its LaunchView. Through that interface the
 * view model can call launch to go on or showDialog to report the version check. A too-old app can
 * only close, while an outdated one may continue. Errors appear in an ErrorDialogFragment.
 */
package net.teldelix.hireme

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity

import javax.inject.Inject

import net.teldelix.hireme.databinding.ActivityLaunchBinding
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.UserInitProcess
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.ui.ErrorDialogFragment

/**
 * The app's start: checks the app version against the remote config, then hands on to
 * UserInitProcess, which routes the user by sign-in state and role.
 */
class LaunchActivity : AppCompatActivity(), LaunchView {

    @Inject lateinit var errorHandler_: DiErrorHandler
    @Inject lateinit var diLog: DiLog
    @Inject lateinit var launchActivityViewModel: LaunchActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityLaunchBinding = DataBindingUtil.setContentView(this, R.layout.activity_launch)
        // The layout's url variable shows the server URL taken from resources.
        binding.url = getString(R.string.parse_server_url)
        (application as App).component.componentController.userComponent.inject(this)
        launchActivityViewModel.setView(this)
        // setView comes first so the view model has a view to call back into.
        launchActivityViewModel.launch()
    }

    override fun launch() {
        diLog.v(TAG, "launch")
        UserInitProcess().launch(this)
    }

    override fun showDialog(launchDialog: LaunchDialog) {
        // Not cancelable, so back or a touch outside can't skip the version message; only the
        // button leaves it.
        val builder = AlertDialog.Builder(this).setCancelable(false)
        if (launchDialog == LaunchDialog.MINIMAL_VERSION) {
            // The app is too old to run: the only way on is to leave.
            builder.setMessage(R.string.version_minimal_message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
        } else {
            // Outdated but still allowed, so OK carries on to launch.
            builder.setMessage(R.string.version_outdated_message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> launch() }
        }
        builder.show()
    }

    override fun getErrorHandler(): DiErrorHandler {
        return errorHandler_
    }

    override fun showError(@StringRes errorText: Int): String? {
        val errorMessage = getString(errorText)
        ErrorDialogFragment.newInstance(errorMessage).show(fragmentManager)
        // The resolved text is returned as well as shown.
        return errorMessage
    }

    companion object {
        const val TAG = "LaunchActivity"
    }
}
