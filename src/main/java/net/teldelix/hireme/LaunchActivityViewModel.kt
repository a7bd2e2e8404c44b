/*
 * Fetches the remote Parse config in the background at launch and, from the result and the app's
 * version code, tells the attached LaunchView to proceed, show an error or show a version dialog.
 * The view is held in a nullable field set by setView; if setView has not run when the callback
 * fires, every view call is skipped silently.
 */
package net.teldelix.hireme

import com.parse.ConfigCallback

import javax.inject.Inject

import net.teldelix.hireme.services.ApiService
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.error.DiErrorHandler

class LaunchActivityViewModel @Inject constructor(
        private val diErrorHandler: DiErrorHandler,
        private val diLog: DiLog,
        private val apiService: ApiService,
        private val flavorService: FlavorService,
        private val authenticationService: AuthenticationService) {

    private var view: LaunchView? = null
    val isEnterprise = flavorService.isEnterprise

    fun launch() {
        diErrorHandler.setRecentlyLoggedOut(false)
        apiService.getParseConfigInBackground(ConfigCallback { config, e ->
            when {
                e != null -> {
                    diLog.d(TAG, "FAILED TO LAUNCH: User was " + authenticationService.currentUser)
                    // A failed request still ends in launch after the error is shown, so the
                    // version checks are skipped.
                    diErrorHandler.logException(e, view?.showError(R.string.error_unknown))
                    view?.launch()
                }
                config == null -> {
                    diLog.d(TAG, "the config was null")
                    diErrorHandler.logException(NullPointerException("config was null"), view?.showError(R.string.error_unknown))
                    view?.launch()
                }
                // Version thresholds come from the remote config; missing keys block the app
                config.getInt("minimalVersionAndroid", Integer.MAX_VALUE) > flavorService.versionCode -> view?.showDialog(LaunchDialog.MINIMAL_VERSION)
                // Inclusive: outdated 48 with versionCode 48 shows OUTDATED, while versionCode 49
                // falls through to launch.
                config.getInt("outdatedVersionAndroid", Integer.MAX_VALUE) >= flavorService.versionCode -> view?.showDialog(LaunchDialog.OUTDATED)
                else -> {
                    diLog.v(TAG, "start appropriate activity")
                    view?.launch()
                }
            }
        })
    }

    fun setView(launchView: LaunchView) {
        view = launchView
    }

    companion object {
        const val TAG = "LaunchActivityViewModel"
    }
}
