/*
 * Sends favorites requests to Parse cloud functions: a free-text search, and adding or removing
 * one member across several user groups. Each method builds a parameter map and passes the
 * caller's callback straight through, so results and errors arrive there asynchronously.
 */
package net.teldelix.hireme.services

import com.parse.FunctionCallback
import com.parse.ParseCloud
import net.teldelix.hireme.data.GroupMember
import net.teldelix.hireme.data.JsonUserGroup

object FavoritesService {

    private var CLOUD_FUNCTION_FIND_FAVORITES = "findFavorites"

    fun getFavoritesInBackground(query: String?,
                                 callback: FunctionCallback<List<Map<String,Any?>>>) {
        // A null query is still sent, under the "query" key.
        val arguments = mapOf("query" to query)
        ParseCloud.callFunctionInBackground(CLOUD_FUNCTION_FIND_FAVORITES, arguments, callback)
    }

    fun addMemberToGroupsInBackground(memberId: String, memberType: String , groups: List<JsonUserGroup>,
                                      callback: FunctionCallback<*>) {
        // Groups without an objectId are dropped. For example, three groups with one unsaved send
        // two ids, and an empty list sends an empty array.
        val arguments = mapOf(
                "favoriteId" to memberId,
                "favoriteType" to memberType,
                "groupIds" to groups.mapNotNull { it.objectId }
        )
        ParseCloud.callFunctionInBackground("addFavoriteToGroups", arguments, callback)
    }

    fun removeMemberFromGroupsInBackground(member: GroupMember, groups: List<JsonUserGroup>,
                                           callback: FunctionCallback<*>) {
        // Here the type is read from the member itself, whereas the add path takes it as a
        // caller-supplied string.
        val arguments = mapOf(
                "favoriteId" to member.objectId,
                "favoriteType" to member.getClassName(),
                "groupIds" to groups.mapNotNull { it.objectId }
        )
        ParseCloud.callFunctionInBackground("removeFavoriteFromGroups", arguments, callback)
    }
}
