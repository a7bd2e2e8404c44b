package net.teldelix.hireme.employee

import net.teldelix.hireme.util.mvvm.LceView

/**
 * finish matches Activity.finish, so activities satisfy it without overriding.
 */
interface TimeTrackingView : LceView {

    /**
     * Show a progress/loading indicator.
     */
    fun showProgressFragment()

    /**
     * Tell view we are done with it.
     */
    fun finish()
}
