/*
 * Callbacks a chat info screen offers: the load result and job offer navigation.
 */
package net.teldelix.hireme.util.ui

interface ChatInfoView : ChatView {

    fun loadingFinished(e: Exception?)

    fun openJobOfferDetail(offerId: String, applicationId: String?)
    fun openJobOverview(offerId: String)
}
