/*
 * Callbacks through which the applicant detail view model reports loading, rejecting, accepting
 * and availability results to its screen.
 */
package net.teldelix.hireme.employer

import net.teldelix.hireme.util.mvvm.ShowErrorView

interface ApplicantDetailView : ShowErrorView {
    fun loadingFinished()
    fun rejectingFinished(e: Exception?)
    fun acceptingFinished(e: Exception?)
    fun isAvailable(available: Boolean)
}
