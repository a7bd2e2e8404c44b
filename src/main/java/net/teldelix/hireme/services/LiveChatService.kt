package net.teldelix.hireme.services

import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.databinding.ObservableList
import android.os.Handler
import android.os.Looper
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import com.parse.SubscriptionHandling
import java.io.File
import java.util.Date
import javax.inject.Inject
import net.teldelix.hireme.PushBroadcastReceiver
import net.teldelix.hireme.data.Chat
import net.teldelix.hireme.data.Message
import net.teldelix.hireme.data.User
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.LiveQueryUtil
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.injection.UserScope

/**
 * The logged-in user's chats. There is no chat cloud function: chats and messages are read and
 * written directly as the Parse classes Chat and Message, and messages sent to the user arrive
 * through a LiveQuery subscription on Message where receivers contains the user. The backend's
 * Chat/Message triggers give both their members-only ACL, fill in a new message's sender,
 * receivers and readBy, set the chat's lastMessage and push to the other members.
 *
 * One instance per user component, so everything kept here belongs to one user. All callbacks run
 * on the main thread, and so does every change of the observable lists and counts.
 */
@UserScope
class LiveChatService @Inject constructor(
        private val authenticationService: AuthenticationService,
        private val liveQueryUtil: LiveQueryUtil,
        private val apiService: ApiService,
        private val log: DiLog,
        private val errorHandler: DiErrorHandler) {

    /**
     * One chat as this service keeps it: its messages loaded so far (oldest first), its unread
     * count, its last message and the time of its last activity.
     */
    class ChatEntry internal constructor(chat: Chat) : LiveChat {
        var chat: Chat = chat
            internal set
        private val messageList = ObservableArrayList<LiveMessage>()
        private val unreadCount = ObservableInt(0)
        private val lastMessageText = ObservableField<String>()
        private val lastActivity = ObservableField<Date>()
        internal var fetched = false
        // true once a page came back shorter than PAGE_SIZE, i.e. the first message is loaded
        internal var allLoaded = false
        // callbacks waiting for the page that is being loaded; null while no page is loading
        internal var waiting: MutableList<FunctionCallback<ObservableList<LiveMessage>>>? = null

        override fun getMessages(): ObservableList<LiveMessage> = messageList
        override fun isFetched(): Boolean = fetched
        override fun getUnread(): ObservableInt = unreadCount
        override fun getLastMessage(): ObservableField<String> = lastMessageText
        override fun setLastMessage(lastMessage: String?) {
            lastMessageText.set(lastMessage)
        }

        override fun updatedAt(): ObservableField<Date> = lastActivity
        override fun setUpdatedAt(updatedAt: Date?) {
            lastActivity.set(updatedAt)
        }
    }

    /**
     * The user's chats, most recent activity first.
     */
    val chats: ObservableList<ChatEntry> = ObservableArrayList()

    /**
     * Unread messages in all chats. It is the same holder as PushBroadcastReceiver.messageCount,
     * which the receiver reads for the app badge and the "new messages in N chats" notification.
     */
    val totalUnreadCount: ObservableInt = PushBroadcastReceiver.messageCount ?: ObservableInt(0)

    private val entries = HashMap<String, ChatEntry>()
    private val markingRead = HashSet<String>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var subscribed = false
    private var chatsFetched = false
    private var chatsLoading = false

    /**
     * Connects to the LiveQuery server (again, if the connection was lost), subscribes once to the
     * messages sent to the user, and loads the chat list with its unread counts the first time.
     */
    fun connect() {
        val user = authenticationService.currentUser ?: return
        liveQueryUtil.connect()
        if (!subscribed) {
            subscribed = true
            val query = apiService.getQuery(Message::class.java).whereEqualTo(Message.KEY_RECEIVERS, user)
            liveQueryUtil.addEventHandler(query, SubscriptionHandling.Event.CREATE,
                    SubscriptionHandling.HandleEventCallback<Message> { _, message ->
                        // events arrive on the socket's thread
                        mainHandler.post { onMessageReceived(message) }
                    })
        }
        if (!chatsFetched && !chatsLoading) {
            fetchChats(null)
        }
    }

    /**
     * Loads the user's chats (most recent activity first) and their unread counts into [chats].
     * The callback gets [chats] also on failure, together with the exception.
     */
    fun fetchChats(callback: FunctionCallback<ObservableList<ChatEntry>>?) {
        val user = authenticationService.currentUser
        if (user == null) {
            callback?.done(chats, ParseException(ParseException.SESSION_MISSING, "no user is logged in"))
            return
        }
        chatsLoading = true
        chatQuery()
                .whereEqualTo(Chat.KEY_MEMBERS, user)
                .orderByDescending(KEY_UPDATED_AT)
                .setLimit(CHAT_LIMIT)
                .findInBackground(object : FindCallback<Chat> {
                    override fun done(result: List<Chat>?, e: ParseException?) {
                        if (e != null || result == null) {
                            chatsLoading = false
                            callback?.done(chats, e)
                            return
                        }
                        val fetchedEntries = result.filter { it.objectId != null }.map { entryFor(it) }
                        chats.clear()
                        chats.addAll(fetchedEntries)
                        fetchUnreadCounts(user, result, SaveCallback { e2 ->
                            chatsFetched = true
                            chatsLoading = false
                            callback?.done(chats, e2)
                        })
                    }
                })
    }

    /**
     * Gets the chat with its members (with their employee or employer and company), its job offer
     * and its employee group, and puts it into [chats] if it is not there yet. A chat this service
     * has loaded already is answered at once, before this returns, so a chat opened from the chat
     * list is there when the screen's onCreate goes on (e.g. to send shared content).
     */
    fun getChatById(chatId: String, callback: FunctionCallback<Chat>) {
        val known = entries[chatId]?.chat
        if (known != null && known.isDataAvailable()) {
            callback.done(known, null)
            return
        }
        chatQuery().getInBackground(chatId, object : GetCallback<Chat> {
            override fun done(chat: Chat?, e: ParseException?) {
                if (e == null && chat != null) {
                    showInList(entryFor(chat))
                }
                callback.done(chat, e)
            }
        })
    }

    /**
     * Marks all messages of the chat that others sent as read by the user, and sets its unread
     * count to 0. Does nothing while the chat has no unread messages or is being marked already.
     */
    fun markRead(chat: Chat, callback: SaveCallback) {
        val user = authenticationService.currentUser
        val chatId = chat.objectId
        if (user == null || chatId == null) {
            callback.done(null)
            return
        }
        val entry = entries[chatId] ?: entryFor(chat)
        val localUnread = entry.getMessages()
                .filterIsInstance<Message>()
                .filter { !isFrom(it, user) && !it.isReadBy(user) }
        if ((entry.getUnread().get() == 0 && localUnread.isEmpty()) || !markingRead.add(chatId)) {
            callback.done(null)
            return
        }
        localUnread.forEach { it.markReadBy(user) }
        entry.getUnread().set(0)
        updateUnreadTotals()

        // Unread messages that are not loaded here are marked too.
        unreadQuery(user)
                .whereEqualTo(Message.KEY_CHAT, chat)
                .setLimit(MAX_LIMIT)
                .findInBackground(object : FindCallback<Message> {
                    override fun done(remote: List<Message>?, e: ParseException?) {
                        if (e != null) {
                            errorHandler.logException(e)
                        }
                        val toSave = LinkedHashMap<String, Message>()
                        localUnread.forEach { message -> message.objectId?.let { toSave[it] = message } }
                        remote?.forEach { message ->
                            val id = message.objectId
                            if (id != null && !toSave.containsKey(id)) {
                                message.markReadBy(user)
                                toSave[id] = message
                            }
                        }
                        if (toSave.isEmpty()) {
                            markingRead.remove(chatId)
                            callback.done(e)
                            return
                        }
                        apiService.saveAllInBackground(toSave.values.toList(), SaveCallback { e2 ->
                            markingRead.remove(chatId)
                            if (e2 != null) {
                                errorHandler.logException(e2)
                            }
                            callback.done(e2 ?: e)
                        })
                    }
                })
    }

    /**
     * Gives the messages loaded so far, or loads the newest page if none are loaded yet.
     */
    fun fetchMessagesIfNeeded(chatId: String, callback: FunctionCallback<ObservableList<LiveMessage>>) {
        val entry = entries[chatId]
        if (entry != null && entry.isFetched()) {
            callback.done(entry.getMessages(), null)
        } else {
            fetchMessages(chatId, callback)
        }
    }

    /**
     * Loads the next page of older messages (the newest page the first time) and puts it at the
     * start of the chat's message list. The callback gets the whole list, also on failure together
     * with the exception. Once the first message is loaded no more queries are made.
     */
    fun fetchMessages(chatId: String, callback: FunctionCallback<ObservableList<LiveMessage>>) {
        val entry = entryForId(chatId)
        if (entry.allLoaded) {
            callback.done(entry.getMessages(), null)
            return
        }
        // A page is loading already: answer this caller together with the first.
        entry.waiting?.let {
            it.add(callback)
            return
        }
        entry.waiting = mutableListOf(callback)

        val query = messageQuery()
                .whereEqualTo(Message.KEY_CHAT, ParseObject.createWithoutData(Chat::class.java, chatId))
                .orderByDescending(KEY_CREATED_AT)
                .addDescendingOrder(KEY_OBJECT_ID)
                .setLimit(PAGE_SIZE)
        // Paging by time, so messages arriving meanwhile do not shift the pages. Messages of the
        // same millisecond as the oldest loaded one are skipped by count (the order is stable).
        val oldest = entry.getMessages().firstOrNull { it.timeStamp != null }?.timeStamp
        if (oldest != null) {
            query.whereLessThanOrEqualTo(KEY_CREATED_AT, oldest)
                    .setSkip(entry.getMessages().count { it.timeStamp == oldest })
        }
        query.findInBackground(object : FindCallback<Message> {
            override fun done(page: List<Message>?, e: ParseException?) {
                val callbacks = entry.waiting ?: mutableListOf()
                entry.waiting = null
                if (e == null && page != null) {
                    if (page.size < PAGE_SIZE) {
                        entry.allLoaded = true
                    }
                    val known = entry.getMessages().mapNotNullTo(HashSet()) { (it as? ParseObject)?.objectId }
                    val older = page.filter { it.objectId !in known }.reversed()
                    entry.getMessages().addAll(0, older)
                    entry.fetched = true
                } else if (e != null) {
                    log.d(TAG, "fetching messages of $chatId failed: $e")
                }
                callbacks.forEach { it.done(entry.getMessages(), e) }
            }
        })
    }

    /**
     * Sends a message to the chat's other members. With a file, the file is uploaded first and
     * attached, and its name is the message's text unless a text is given. On success the message
     * is added to the chat's messages and shown as the chat's last message.
     */
    fun sendMessage(chat: Chat, text: String?, file: File?, callback: FunctionCallback<Message>) {
        val user = authenticationService.currentUser
        if (user == null) {
            callback.done(null, ParseException(ParseException.SESSION_MISSING, "no user is logged in"))
            return
        }
        val body = text ?: file?.name
        val message = ParseObject.create(Message::class.java)
        message.put(Message.KEY_CHAT, chat)
        message.put(KEY_SENDER, user)
        if (body != null) {
            message.put(KEY_TEXT, body)
        }

        val saveMessage = {
            message.saveInBackground(SaveCallback { e ->
                if (e == null) {
                    onMessageSent(chat, message, body)
                }
                callback.done(message, e)
            })
        }
        if (file != null) {
            val parseFile = ParseFile(file)
            parseFile.saveInBackground(SaveCallback { e ->
                if (e != null) {
                    callback.done(null, e)
                } else {
                    message.put(KEY_ATTACHMENT, parseFile)
                    saveMessage()
                }
            })
        } else {
            saveMessage()
        }
    }

    /**
     * Gets the one-to-one chat of the user with another user (without name, job offer or group),
     * creating it if there is none yet.
     */
    fun getChatFor(userId: String, callback: FunctionCallback<Chat>) {
        val user = authenticationService.currentUser
        if (user == null) {
            callback.done(null, ParseException(ParseException.SESSION_MISSING, "no user is logged in"))
            return
        }
        if (userId == user.objectId) {
            callback.done(null, ParseException(ParseException.OTHER_CAUSE, "a chat needs another user"))
            return
        }
        val other = ParseObject.createWithoutData(User::class.java, userId)
        chatQuery()
                .whereContainsAll(Chat.KEY_MEMBERS, listOf(user, other))
                .whereDoesNotExist(Chat.KEY_JOB_OFFER)
                .whereDoesNotExist(Chat.KEY_EMPLOYEE_GROUP)
                .findInBackground(object : FindCallback<Chat> {
                    override fun done(found: List<Chat>?, e: ParseException?) {
                        if (e != null) {
                            callback.done(null, e)
                            return
                        }
                        val existing = found?.firstOrNull { it.members?.size == 2 && it.name == null }
                        if (existing != null) {
                            showInList(entryFor(existing))
                            callback.done(existing, null)
                        } else {
                            createChat(user, other, callback)
                        }
                    }
                })
    }

    private fun createChat(user: User, other: User, callback: FunctionCallback<Chat>) {
        val chat = ParseObject.create(Chat::class.java)
        chat.put(Chat.KEY_MEMBERS, listOf(user, other))
        chat.saveInBackground(SaveCallback { e ->
            val chatId = chat.objectId
            if (e != null || chatId == null) {
                callback.done(null, e)
            } else {
                // fetched again, so the members come with their names and avatars
                getChatById(chatId, callback)
            }
        })
    }

    private fun onMessageSent(chat: Chat, message: Message, body: String?) {
        val entry = entries[chat.objectId] ?: entryFor(chat)
        addMessage(entry, message)
        entry.setLastMessage(body)
        entry.setUpdatedAt(message.createdAt ?: Date())
        showInList(entry)
    }

    /**
     * A message sent to the user arrived through LiveQuery. The event carries pointers only, so the
     * message is fetched again with its sender before it is shown.
     */
    private fun onMessageReceived(message: Message) {
        val messageId = message.objectId ?: return
        messageQuery().getInBackground(messageId, object : GetCallback<Message> {
            override fun done(full: Message?, e: ParseException?) {
                if (e != null) {
                    errorHandler.logException(e)
                }
                addReceivedMessage(full ?: message)
            }
        })
    }

    private fun addReceivedMessage(message: Message) {
        val user = authenticationService.currentUser ?: return
        val chatId = message.chat?.objectId ?: return
        val entry = entryForId(chatId)
        if (!addMessage(entry, message)) {
            return
        }
        entry.setLastMessage(message.text)
        entry.setUpdatedAt(message.timeStamp ?: Date())
        if (!isFrom(message, user) && !message.isReadBy(user)) {
            entry.getUnread().set(entry.getUnread().get() + 1)
        }
        showInList(entry)
        updateUnreadTotals()
    }

    /**
     * Adds the message to the chat's messages, in the order of their time, unless it is there
     * already.
     *
     * @return false if the message was there already
     */
    private fun addMessage(entry: ChatEntry, message: Message): Boolean {
        val id = message.objectId
        val messages = entry.getMessages()
        if (id != null && messages.any { (it as? ParseObject)?.objectId == id }) {
            return false
        }
        // Usually the newest, so the place is searched from the end.
        val time = message.timeStamp
        var index = messages.size
        if (time != null) {
            while (index > 0 && messages[index - 1].timeStamp?.after(time) == true) {
                index--
            }
        }
        messages.add(index, message)
        return true
    }

    /**
     * Moves the chat to the top of [chats] (it has the most recent activity). A chat only known by
     * its id is fetched first and then put in by its last activity.
     */
    private fun showInList(entry: ChatEntry) {
        val chatId = entry.chat.objectId ?: return
        val index = chats.indexOf(entry)
        if (!entry.chat.isDataAvailable()) {
            if (index < 0) {
                getChatById(chatId, FunctionCallback { _, e ->
                    if (e != null) {
                        errorHandler.logException(e)
                    }
                })
            }
            return
        }
        if (index >= 0) {
            chats.removeAt(index)
        }
        val date = entry.updatedAt().get()
        var position = chats.indexOfFirst { other ->
            val otherDate = other.updatedAt().get()
            otherDate == null || (date != null && date.after(otherDate))
        }
        if (position < 0) {
            position = chats.size
        }
        chats.add(position, entry)
        updateUnreadTotals()
    }

    /**
     * The entry of the chat, created if needed, holding this (newer) chat object. Its last message
     * and activity are taken from the chat unless the entry knows a more recent one.
     */
    private fun entryFor(chat: Chat): ChatEntry {
        val chatId = chat.objectId
        val entry = entries[chatId] ?: ChatEntry(chat).also { entries[chatId] = it }
        entry.chat = chat
        val chatDate = chat.updatedAt
        val known = entry.updatedAt().get()
        if (known == null || (chatDate != null && !chatDate.before(known))) {
            entry.setLastMessage(chat.lastMessage ?: entry.getLastMessage().get())
            entry.setUpdatedAt(chatDate ?: known)
        }
        return entry
    }

    /** The entry of the chat, created for a chat only known by its id if there is none. */
    private fun entryForId(chatId: String): ChatEntry =
            entries.getOrPut(chatId) { ChatEntry(ParseObject.createWithoutData(Chat::class.java, chatId)) }

    /**
     * Counts the unread messages of the given chats in one query.
     */
    private fun fetchUnreadCounts(user: User, chatList: List<Chat>, callback: SaveCallback) {
        if (chatList.isEmpty()) {
            updateUnreadTotals()
            callback.done(null)
            return
        }
        unreadQuery(user)
                .whereContainedIn(Message.KEY_CHAT, chatList)
                .selectKeys(listOf(Message.KEY_CHAT))
                .setLimit(MAX_LIMIT)
                .findInBackground(object : FindCallback<Message> {
                    override fun done(unread: List<Message>?, e: ParseException?) {
                        if (e == null && unread != null) {
                            val counts = unread.groupingBy { it.chat?.objectId }.eachCount()
                            chatList.forEach { chat ->
                                entries[chat.objectId]?.getUnread()?.set(counts[chat.objectId] ?: 0)
                            }
                            updateUnreadTotals()
                        }
                        callback.done(e)
                    }
                })
    }

    /**
     * Sums the unread counts of [chats] into [totalUnreadCount] and hands the chats with unread
     * messages and the total to PushBroadcastReceiver, which shows them in the app badge and in
     * the chat notification. chatCount is set first, because a change of messageCount reads it.
     */
    private fun updateUnreadTotals() {
        val unreadChats = HashSet<String>()
        var total = 0
        for (entry in chats) {
            val unread = entry.getUnread().get()
            val chatId = entry.chat.objectId
            if (unread > 0 && chatId != null) {
                unreadChats.add(chatId)
                total += unread
            }
        }
        PushBroadcastReceiver.chatCount = unreadChats
        PushBroadcastReceiver.messageCount = totalUnreadCount
        totalUnreadCount.set(total)
    }

    private fun isFrom(message: Message, user: User): Boolean {
        val senderId = message.sender?.objectId
        return senderId != null && senderId == user.objectId
    }

    private fun chatQuery(): ParseQuery<Chat> = apiService.getQuery(Chat::class.java)
            .include(Chat.KEY_MEMBERS)
            .include(Chat.KEY_MEMBERS + "." + User.KEY_EMPLOYEE)
            .include(Chat.KEY_MEMBERS + "." + User.KEY_EMPLOYER)
            .include(Chat.KEY_MEMBERS + "." + User.KEY_EMPLOYER + ".company")
            .include(Chat.KEY_JOB_OFFER)
            .include(Chat.KEY_EMPLOYEE_GROUP)

    private fun messageQuery(): ParseQuery<Message> = apiService.getQuery(Message::class.java)
            .include(KEY_SENDER)
            .include(KEY_SENDER + "." + User.KEY_EMPLOYEE)
            .include(KEY_SENDER + "." + User.KEY_EMPLOYER)
            .include(KEY_SENDER + "." + User.KEY_EMPLOYER + ".company")

    /** Messages others sent that the user has not read. */
    private fun unreadQuery(user: User): ParseQuery<Message> = apiService.getQuery(Message::class.java)
            .whereNotEqualTo(KEY_READ_BY, user)
            .whereNotEqualTo(KEY_SENDER, user)

    companion object {
        private const val TAG = "LiveChatService"
        private const val KEY_TEXT = "text"
        private const val KEY_SENDER = "sender"
        private const val KEY_ATTACHMENT = "attachment"
        private const val KEY_READ_BY = "readBy"
        private const val KEY_CREATED_AT = "createdAt"
        private const val KEY_OBJECT_ID = "objectId"
        private const val KEY_UPDATED_AT = "updatedAt"
        /** messages per page */
        private const val PAGE_SIZE = 30
        private const val CHAT_LIMIT = 100
        /** parse-server's largest page */
        private const val MAX_LIMIT = 1000
    }
}
