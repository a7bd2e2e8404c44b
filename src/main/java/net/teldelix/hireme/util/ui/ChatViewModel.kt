/*
 * Keeps one chat's message list and draft text, loads messages through LiveChatService and sends
 * text or file messages. Results come back asynchronously in Parse FunctionCallbacks, which either
 * replace bindable properties (each setter notifies a fixed property id) or report errors to the
 * attached ChatView. Text in chats that are not free, and every attachment, first goes through a
 * premium check when the current user is an employer. Every call on chatView goes through ?., so
 * premium dialogs and send errors are only visible after setChatView.
 */
package net.teldelix.hireme.util.ui

import android.databinding.Bindable
import android.databinding.ObservableList
import com.parse.FunctionCallback
import com.parse.ParseException
import com.parse.SaveCallback
import java.io.File
import javax.inject.Inject
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Message
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.LiveChatService
import net.teldelix.hireme.services.LiveMessage
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.FileUtil
import net.teldelix.hireme.util.error.DiErrorHandler

/**
 * ViewModel behind a [ChatView]
 */
class ChatViewModel @Inject constructor(var chatService: LiveChatService,
                                        var authenticationService: AuthenticationService,
                                        var errorHandler: DiErrorHandler,
                                        var log: DiLog) : ChatBaseViewModel(chatService, authenticationService, errorHandler) {
    /**
     * Null until setChatView, and calls on it are skipped while it is null.
     */
    internal var chatView: ChatView? = null
    /**
     * The getter has a side effect: each read, data-binding reads included, calls markRead again
     * with an empty callback, so any failure there is ignored.
     */
    @get:Bindable
    var messages: ObservableList<LiveMessage>? = null
        get() {
            // reading the messages marks the chat as read
            chat?.let { chatService.markRead(it, SaveCallback { }) }
            return field
        }
        set(messages) {
            field = messages
            notifyPropertyChanged(20)
        }
    @get:Bindable
    var currentMessage: String? = ""
        set(currentMessage) {
            field = currentMessage
            notifyPropertyChanged(8)
        }


    fun setChatView(chatView: ChatView) {
        this.chatView = chatView
    }

    /**
     * Does nothing when chatId is null. On a ParseException the error is only logged and the
     * current messages stay as they are.
     */
    fun fetchMessagesIfNeeded() {
        log.d(TAG, "called fetchMessagesIfNeeded")
        this.chatId?.run {
            chatService.fetchMessagesIfNeeded(this, object : FunctionCallback<ObservableList<LiveMessage>> {
                override fun done(messageList: ObservableList<LiveMessage>, e: ParseException?) {
                    if (e == null) {
                        log.d(TAG, "received messageList     size: " + messageList.size)
                        messages = messageList
                    } else {
                        log.d(TAG, "ParseException occured " + e.toString())
                    }
                }
            })
        }
    }

    /**
     * Uses fetchMessages rather than fetchMessagesIfNeeded; the received list replaces the
     * property as a whole, and errors are only logged.
     */
    fun loadNextMessages() {
        this.chatId?.run {
            chatService.fetchMessages(this, object : FunctionCallback<ObservableList<LiveMessage>> {
                override fun done(messageList: ObservableList<LiveMessage>, e: ParseException?) {
                    if (e == null) {
                        log.d(TAG, "received updated messageList     size: " + messageList.size)
                        messages = messageList
                    } else {
                        log.d(TAG, "ParseException occured " + e.toString())
                    }
                }
            })
        }
    }


    /**
     * A chat is free only when members is non-null, has at most two entries, and the chat has
     * neither a job offer nor a user group. For example, two members and no offer sends at once,
     * while three members, or null members, goes to the employer premium check.
     */
    fun sendMessage() {
        val chatTempId = this.chat
        if (chatTempId != null && chatTempId.members != null &&
                (chatTempId.members?.size ?: 0) <= 2 &&
                chatTempId.jobOffer == null && chatTempId.userGroup == null) {
            // a chat of at most two members without job offer or user group is sent without premium check
            sendingMessage()
        } else { // chat is not eligible to be sent for free.

            // when current user is employeer make sure he has premium otherwise don't allow to send it to the user
            val user = authenticationService.currentUser
            // With no current user nothing is sent and nothing is reported.
            if (user != null) {
                if (user.isEmployer) {
                    val employer = user.employer
                    employer?.fetchHasPublicPremiumInBackground(object : FunctionCallback<Boolean> {
                        override fun done(aBoolean: Boolean?, parseException: ParseException?) {
                            // When the premium fetch fails, nothing is sent and no error reaches
                            // the view; the draft stays unchanged.
                            if (parseException == null) {
                                if (aBoolean!!) {
                                    sendingMessage()
                                } else {
                                    chatView?.showPremiumOnlyDialogFragment()
                                }
                            }
                        }
                    })
                } else {// if the user is a freelancer it should definitely be allowed to send the message!
                    sendingMessage()
                }
            }
        }
    }

    private fun sendingMessage() {
        // Trimming drops leading and trailing characters up to and including space, so "  hi\n"
        // becomes "hi"; a draft that is only whitespace sends nothing.
        val msg = currentMessage?.trim { it <= ' ' }
        val chatTemp = this.chat
        if (msg != null && msg.isNotEmpty() && chatTemp != null) {
            // The draft is cleared right away, before the service answers, so a failure only shows
            // error_while_sending.
            currentMessage = ""
            chatService.sendMessage(chatTemp, msg, null, object : FunctionCallback<Message> {
                override fun done(message: Message?, e: ParseException?) {
                    if (e != null) {
                        chatView?.showError(R.string.error_while_sending)
                        errorHandler.logException(e)
                    }
                }
            })
        }
    }

    /**
     * Unlike sendMessage, this has no free-chat shortcut: every employer attachment needs premium,
     * whatever the chat's size.
     */
    fun sendAttachment(file: File) {
        // when current user is employeer make sure he has premium otherwise don't allow to send it to the user
        val user = authenticationService.currentUser
        if (user != null) {
            if (user.isEmployer) {
                val employer = user.employer
                employer?.fetchHasPublicPremiumInBackground(object : FunctionCallback<Boolean> {
                    override fun done(aBoolean: Boolean?, parseException: ParseException?) {
                        if (parseException == null) {
                            if (aBoolean!!) {
                                sendingAttachment(file)
                            } else {
                                chatView?.showPremiumOnlyAttachmentDialogFragment()
                            }
                        }
                    }
                })
            } else {// if the user is a freelancer it should definitely be allowed to send the message!
                sendingAttachment(file)
            }
        }
    }

    private fun sendingAttachment(file: File?) {
        val chatTemp = this.chat
        if (chatTemp != null && file != null) {
            val origName = file.name
            // Each character other than ASCII letters, digits, dot and hyphen becomes an
            // underscore, so "my photo (1).jpg" becomes "my_photo__1_.jpg".
            var escapedName = origName.replace("[^A-Za-z0-9.-]".toRegex(), "_")
            escapedName = escapedName.replace(" ".toRegex(), "_")
            var escapedFile = file
            val filereplaced: Boolean
            // Only a renamed file is copied, into the same directory under the escaped name; the
            // caller's original file is never changed or deleted.
            if (escapedName != origName) {
                filereplaced = true
                escapedFile = File(escapedFile.parent + "/" + escapedName)
                FileUtil.copy(file, escapedFile)
            } else {
                filereplaced = false
            }
            val escapedFileFinal = escapedFile
            chatService.sendMessage(chatTemp, null, escapedFileFinal, object : FunctionCallback<Message> {
                override fun done(message: Message?, e: ParseException?) {
                    if (e != null) {
                        chatView?.showError(R.string.error_while_sending)
                        errorHandler.logException(e)
                    }
                    // The escaped copy is deleted after the callback whether the send succeeded or
                    // failed.
                    if (filereplaced) {
                        val deleted = escapedFileFinal.delete()

                        // A failed delete is only logged through the error handler; the user sees
                        // nothing.
                        if (!deleted) {
                            // the escaped copy could not be deleted. Just log it
                            errorHandler.logException(IllegalStateException("the file could not get deleted"))
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Tag used for every log.d call in this class.
         */
        private val TAG = "ChatViewModel"
    }
}
