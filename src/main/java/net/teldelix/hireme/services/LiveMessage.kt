/*
 * Read-only view of a chat message; every field may be null except the pending-attachment flag.
 */
package net.teldelix.hireme.services

import com.parse.ParseFile
import java.util.Date
import net.teldelix.hireme.data.Chat
import net.teldelix.hireme.data.User

interface LiveMessage {
    val timeStamp: Date?
    val text: String?
    val chat: Chat?
    val sender: User?
    val attachment: ParseFile?
    val isAttachmentPending: Boolean
}
