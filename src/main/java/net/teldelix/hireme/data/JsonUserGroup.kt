/*
 * Builds a UserGroup from a map, taking the id, name and member list once at construction; a
 * missing member list becomes an empty one. The name and favorites check defer to the supertype's
 * implementations, and adding a member goes through FavoritesService.
 */
package net.teldelix.hireme.data

import android.content.Context

import com.parse.FunctionCallback
import com.parse.ParseObject

import net.teldelix.hireme.services.FavoritesService

class JsonUserGroup(json: Map<String, Any?>) : UserGroup {
    val objectId = json["id"] as String?

    override val nameInternal = json["name"] as String?

    val members = json["members"] as List<ParseObject>? ?: ArrayList()

    override fun getName(ctx: Context): String? = super.getName(ctx)

    override val isFavoritesGroup: Boolean get() = super.isFavoritesGroup

    fun addMemberInBackground(memberId: String, memberType: String, callback: FunctionCallback<*>) {
        // Passes this group as the only entry in the group list and forwards the callback
        // unchanged.
        FavoritesService.addMemberToGroupsInBackground(memberId, memberType, listOf(this), callback)
    }
}
