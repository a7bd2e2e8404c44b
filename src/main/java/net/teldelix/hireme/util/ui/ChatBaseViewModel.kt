/*
 * Holds a bindable chat for data-binding layouts and loads it through the live chat service by its
 * ID. Construction connects the service, so callers only set chatId and then call fetchChat. A
 * successful fetch replaces chat, which notifies bound views, and marks the chat read.
 */
package net.teldelix.hireme.util.ui

import android.databinding.BaseObservable
import android.databinding.Bindable
import com.parse.FunctionCallback
import com.parse.SaveCallback
import net.teldelix.hireme.BR
import net.teldelix.hireme.data.Chat
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.LiveChatService
import net.teldelix.hireme.util.error.DiErrorHandler

open class ChatBaseViewModel(
        private val chatService: LiveChatService,
        private val authenticationService: AuthenticationService,
        private val errorHandler: DiErrorHandler
) : BaseObservable() {

    companion object {
        private val TAG = ChatBaseViewModel::class.java.simpleName
    }


    @Bindable
    var chat: Chat? = null
        set(value) {
            field = value
            // Notifying BR.chat makes layouts bound to chat refresh on each assignment, including
            // an assignment of null.
            notifyPropertyChanged(BR.chat)
        }

    var chatId: String? = null


    val isEmployee: Boolean
        get() = authenticationService.currentUser?.isEmployee ?: false
    val isEmployer: Boolean
        get() = authenticationService.currentUser?.isEmployer ?: false

    init {
        chatService.connect()
    }

    /**
     * Does nothing while chatId is null. The result of markRead is ignored, and failures, or a
     * null chat with no error, are only logged.
     */
    fun fetchChat() {
        if (chatId != null) {
            chatService.getChatById(chatId!!, FunctionCallback { c, e ->
                if (e == null && c != null) {
                    this.chat = c
                    chatService.markRead(c, SaveCallback { e -> })
                } else if (e != null) {
                    errorHandler.logException(e)
                } else {
                    errorHandler.logException(NullPointerException("the received chat object was null"))
                }
            })
        }
    }
}
