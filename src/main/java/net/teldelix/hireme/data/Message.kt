/*
 * Maps the Parse "Message" class onto LiveMessage, exposing stored fields as read-only
 * ParseDelegate properties and tracking readers in the readBy list.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject

import java.util.Date

import net.teldelix.hireme.services.LiveMessage

@ParseClassName("Message")
class Message : ParseObject(), LiveMessage {

    override val text: String? by ParseDelegate()
    override val chat: Chat? by ParseDelegate()
    override val sender: User? by ParseDelegate()
    override val attachment: ParseFile? by ParseDelegate()

    val name: String?
        get() = sender?.username

    override val timeStamp: Date?
        get() = createdAt

    private var _isAttachmentPending: Boolean = false

    override val isAttachmentPending get() = _isAttachmentPending

    private val readBy: List<User?>? by ParseDelegate()

    /**
     * Matches readers by objectId, so a user without an id is never counted. A missing readBy list
     * also returns false.
     */
    fun isReadBy(user: User): Boolean {
        val userId = user.objectId ?: return false
        val readByUsers = this.readBy ?: return false
        return readByUsers.any { it?.objectId == userId }
    }

    /**
     * addUnique skips users already in the list and changes only the local object until the
     * message is saved.
     */
    fun markReadBy(user: User) {
        this.addUnique(KEY_READ_BY, user)
    }

    companion object {
        const val KEY_CHAT = "chat"
        private const val KEY_READ_BY = "readBy"
        const val KEY_RECEIVERS = "receivers"
        private const val TAG = "Message"
    }
}
