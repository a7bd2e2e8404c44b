package net.teldelix.hireme.util.ui

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.databinding.Observable
import android.databinding.ObservableList
import com.parse.FunctionCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import net.teldelix.hireme.BR
import net.teldelix.hireme.data.User
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.LiveChatService
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.error.DiErrorHandler

/**
 * ViewModel behind [ChatsFragment]: the user's chats with their last message and unread count,
 * most recent activity first, and the number of all unread messages for the tab's badge. Both
 * are kept up to date by the [LiveChatService], which it connects on creation.
 */
class ChatsViewModel @Inject constructor(private val chatService: LiveChatService,
                                         private val errorHandler: DiErrorHandler,
                                         private val authenticationService: AuthenticationService) : BaseObservable() {

    /**
     * The same list instance all the time; its changes are observed on the list itself.
     */
    @get:Bindable
    val chats: ObservableList<LiveChatService.ChatEntry>
        get() = chatService.chats

    @get:Bindable
    val totalUnreadCount: Int
        get() = chatService.totalUnreadCount.get()

    val currentUser: User?
        get() = authenticationService.currentUser

    private val unreadCountChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            notifyPropertyChanged(BR.totalUnreadCount)
        }
    }

    init {
        chatService.totalUnreadCount.addOnPropertyChangedCallback(unreadCountChanged)
        chatService.connect()
    }

    /**
     * Loads the chats and their unread counts again. A failure is only logged; the list keeps its
     * chats.
     */
    fun refresh() {
        chatService.fetchChats(FunctionCallback { _, e ->
            if (e != null) {
                errorHandler.logException(e, "could not fetch the chats")
            }
        })
    }

    /**
     * Stops following the service's unread count. Call it when the owner of this view model is
     * destroyed, since the service lives as long as the user is logged in.
     */
    fun dispose() {
        chatService.totalUnreadCount.removeOnPropertyChangedCallback(unreadCountChanged)
    }

    companion object {
        /**
         * The time of a chat's last activity as shown in the chat list: the time of day if it was
         * on the day of now, the date otherwise. Empty if there was no activity.
         */
        @JvmStatic
        fun formatLastActivity(date: Date?, now: Date?): String {
            if (date == null) {
                return ""
            }
            val day = Calendar.getInstance()
            day.time = date
            val today = Calendar.getInstance()
            today.time = now ?: Date()
            val pattern = if (DateUtil.equalsDateOnly(day, today)) "HH:mm" else "dd.MM.yy"
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }
    }
}
