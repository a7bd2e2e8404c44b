/*
 * Chat is a Parse-backed record whose name, members, job offer, employee group and last message
 * are read through delegated properties, and its methods turn those fields into display text and
 * images. Every display method picks its case by the same precedence: a job offer first, then an
 * employee group, then the member count, where exactly two members means a one-to-one chat. The
 * methods only read these fields, the given Context and the current user, so they can be called in
 * any order.
 */
package net.teldelix.hireme.data

import android.content.Context
import android.support.annotation.DrawableRes

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject

import kotlin.jvm.JvmOverloads

import net.teldelix.hireme.R
import net.teldelix.hireme.util.DateUtil

@ParseClassName("Chat")
class Chat : ParseObject() {

    companion object {
        const val KEY_NAME = "name"
        const val KEY_MEMBERS = "members"
        const val KEY_JOB_OFFER = "jobOffer"
        const val KEY_EMPLOYEE_GROUP = "employeeGroup"
        const val KEY_LAST_MESSAGE = "lastMessage"
        private const val TAG = "Chat"
    }

    val name by ParseDelegate<String?>()
    val members by ParseDelegate<List<User>?>()
    val jobOffer by ParseDelegate<JobOffer?>()
    val userGroup by ParseDelegate<ParseEmployeeGroup?>(KEY_EMPLOYEE_GROUP)
    val lastMessage by ParseDelegate<String?>()

    @JvmOverloads
    fun getChatName(ctx: Context, currentUser: User? = User.currentUser): String {
        // The first non-null value wins: the explicit name, then the job offer title, then the
        // group name, then a list of the other members.
        var chatName = name
        if (chatName == null) {
            chatName = jobOffer?.title
        }
        if (chatName == null) {
            chatName = userGroup?.getName(ctx)
        }
        if (chatName == null) {
            val userId = currentUser?.objectId ?: ""

            // Without a name, list the other members
            var memberNames = ""
            // Starting empty keeps a comma off the front of the first name; for example, members
            // Ann, Bob and Cy with Bob as the current user give "Ann, Cy".
            var separator = ""
            members?.forEach { user ->
                if (user.objectId != userId) {
                    memberNames += separator + user.name
                    separator = ", "
                }
            }
            // A null member list leaves this as an empty string, so the method never returns null.
            chatName = memberNames
        }
        return chatName
    }

    fun getChatType(ctx: Context): String {
        return when {
            jobOffer != null -> ctx.getString(R.string.job_offer_chat)
            userGroup != null -> ctx.getString(R.string.user_group_chat)
            // A job offer or group chat with two members has already matched above; a null member
            // list falls through to the group chat label.
            members?.size == 2 -> ctx.getString(R.string.normal_chat)
            else -> ctx.getString(R.string.group_chat)
        }
    }

    fun getChatTypeWithExtraInformation(ctx: Context): String? {
        val jobOffer = this.jobOffer
        val employeeGroup = this.userGroup
        return when {
            jobOffer != null -> ctx.getString(R.string.job_offer_chat_extended,
                    ctx.getString(R.string.job_offer_chat),
                    jobOffer.title,
                    DateUtil.formatDateWithTime(ctx, jobOffer.startTime))
            employeeGroup != null -> {
                var ret = ctx.getString(R.string.user_group_chat_extended, members?.size ?: 0)
                ret += "\n"
                ret += employeeGroup.getName(ctx)
                ret
            }
            // A plain two-member chat has no extra text, so callers must handle null.
            members?.size == 2 -> null
            else -> ctx.getString(R.string.group_chat_extended, members?.size ?: 0)
        }
    }

    /**
     * Only the job offer and member count decide this, so a chat with an employee group and three
     * members still counts as a group.
     */
    val isGroupChat: Boolean
        get() = jobOffer == null && (members?.size ?: 0) > 2

    @DrawableRes
    fun getChatIconResource(): Int {
        val jobOffer = this.jobOffer
        return if (jobOffer != null) {
            // The generic work icon is used when the offer has no category or the category gives
            // no icon.
            jobOffer.category?.iconResource ?: R.drawable.ic_work_black_24dp
        } else {
            if (isGroupChat) R.drawable.ic_group_black_24dp else R.drawable.avatar
        }
    }

    // Only one-to-one chats show the other member's avatar or company logo
    @JvmOverloads
    fun getChatAvatar(currentUser: User? = User.currentUser): ParseFile? {
        if (jobOffer == null && userGroup == null) {
            val members = members
            if (members != null && members.size == 2) {
                val userId = currentUser?.objectId ?: ""
                (members)
                        .filter { user -> user.objectId != userId }
                        .forEach { user ->
                            return if (user.isEmployee) {
                                user.employee?.avatar
                            } else {
                                val company = user.employer?.company
                                company?.logo
                            }
                        }
            }
        }
        return null
    }
}
