/*
 * Injectable singleton that forwards every call to the static ErrorHandler, so classes built by
 * the injection graph can report or log exceptions and set the logout flag and user identifier
 * through a dependency.
 */
package net.teldelix.hireme.util.error

import android.app.Activity
import android.util.SparseIntArray

import javax.inject.Inject
import javax.inject.Singleton

import net.teldelix.hireme.R

@Singleton
class DiErrorHandler @Inject constructor() {

    /**
     * Writes the shared static flag, so the value is seen by every user of ErrorHandler, not only
     * callers of this instance.
     */
    fun setRecentlyLoggedOut(recentlyLoggedOut: Boolean) {
        ErrorHandler.recentlyLoggedOut = recentlyLoggedOut
    }

    fun handleException(ctx: Activity?, e: Exception, whatFailed: String?, messages: SparseIntArray?) {
        ErrorHandler.handleException(ctx, e, whatFailed, messages)
    }

    fun handleException(ctx: Activity?, e: Exception, whatFailedResource: Int, messages: SparseIntArray?) {
        ErrorHandler.handleException(ctx, e, whatFailedResource, messages)
    }

    @JvmOverloads
    fun handleException(ctx: Activity?, e: Exception, whatFailedResource: Int = R.string.error_unknown) {
        handleException(ctx, e, whatFailedResource, null)
    }

    /**
     * Logs [exc] through [ErrorHandler].
     * @param what Specifies what has failed, if known.
     */
    fun logException(exc: Exception, what: String?) {
        ErrorHandler.logException(exc, what)
    }

    fun logException(e: Exception) {
        logException(e, null)
    }

    /**
     * Sets the user identifier used by [ErrorHandler].
     */
    fun setUserIdentifier() {
        ErrorHandler.setUserIdentifier()
    }
}
