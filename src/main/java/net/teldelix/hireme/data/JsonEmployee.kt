/*
 * Adapts a raw key-value map describing an employee to GroupMember. The name comes from "fullName"
 * and the alternative name from "email". The avatar and ratingCounter are looked up in the map on
 * each access, with defaults when absent.
 */
package net.teldelix.hireme.data

import com.parse.ParseFile

class JsonEmployee(private val values: Map<String, Any?>) : GroupMember {

    override val objectId = values["id"] as String?

    override val avatar: ParseFile? by values.withDefault { null }

    /**
     * A missing or null fullName yields an empty string rather than null.
     */
    override val name: String = values["fullName"] as String? ?: ""

    override val rating: Double = (values["rating"] as Number? ?: 0.0).toDouble()

    override val ratingCounter: Int by values.withDefault { 0 }

    override val userId: String by values.withDefault { null }

    override val alternativeName: String? = values["email"] as String?

    override fun getClassName(): String = "Employee"
}
