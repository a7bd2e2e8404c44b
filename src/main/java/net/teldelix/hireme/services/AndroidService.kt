package net.teldelix.hireme.services

import android.os.Handler
import android.os.Looper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A service that provides additional Android-related functionality throughout the application.
 */
@Singleton
class AndroidService @Inject constructor() {

    fun newMainLooperHandler(): Handler = Handler(Looper.getMainLooper())

    /**
     * Always posts, so fn runs later even when called on the UI thread.
     */
    fun onUiThread(fn: Runnable) { newMainLooperHandler().post(fn) }
}
