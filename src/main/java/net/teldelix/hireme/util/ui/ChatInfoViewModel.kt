/*
 * Exposes the display name of the inherited chat and passes chat-loading and click events on to an
 * attached ChatInfoView. A callback registered at construction listens for one property id and
 * reports loading as finished, with no error when a chat is present or a NullPointerException when
 * it is not. onExtraInformationClicked follows the current user and the chat's job offer:
 * employees go to the offer detail together with their matching application, and everyone else
 * goes to the job overview. Every view call is made through a null-safe reference, so events that
 * arrive before setChatView are dropped.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.databinding.Observable
import javax.inject.Inject
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.LiveChatService
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.error.DiErrorHandler

/**
 * ViewModel behind a [ChatInfoView]
 */

class ChatInfoViewModel @Inject constructor(var chatService: LiveChatService,
                                            var authenticationService: AuthenticationService,
                                            var errorHandler: DiErrorHandler,
                                            var log: DiLog,
                                            var context: Context) : ChatBaseViewModel(chatService, authenticationService, errorHandler) {
    /**
     * Stays null until setChatView is called, and every call on it goes through ?., so nothing
     * fails without a view but nothing is shown either.
     */
    internal var chatView: ChatInfoView? = null
    /**
     * Gives an empty string either when no chat is loaded or when getChatName returns null, so
     * bindings never receive null.
     */
    val title: String
        get() {
            val chat = this.chat
            return if (chat != null) {
                chat.getChatName(context) ?: ""
            } else ""
        }

    init {
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Only this one property id is handled; every other property change is ignored.
                if (propertyId == 4) {
                    if (this@ChatInfoViewModel.chat != null) {
                        chatView?.loadingFinished(null)
                    } else {
                        chatView?.loadingFinished(NullPointerException("chat was null"))
                    }
                }
            }
        })
    }

    fun setChatView(chatView: ChatInfoView) {
        this.chatView = chatView
    }

    /**
     * Each null check in this chain ends the method silently, so a missing user, chat, offer or
     * offer id leads to no navigation and no error.
     */
    fun onExtraInformationClicked() {
        val currentUser = authenticationService.currentUser
        if (currentUser != null) {
            val chat = this.chat
            if (chat != null) {
                val jobOffer = chat.jobOffer
                if (jobOffer != null) {
                    val jobOfferId = jobOffer.objectId
                    if (jobOfferId != null) {
                        if (currentUser.isEmployee) {
                            // Takes the first of the employee's applications whose job offer id
                            // matches this chat's offer. The result is null when there is no
                            // employee, no applications or no match, and the detail screen is
                            // opened either way.
                            val applicationId = currentUser.employee?.applications
                                    ?.firstOrNull { it.jobOffer?.objectId == jobOfferId }
                                    ?.objectId

                            chatView?.openJobOfferDetail(jobOfferId, applicationId)
                        } else {
                            chatView?.openJobOverview(jobOfferId)
                        }
                    }
                }
            }
        }
    }
}
