/*
 * Adapts a raw key-value map describing a company to GroupMember. The id, logo, rating and website
 * are read once at construction. The name and ratingCounter are looked up in the map on each
 * access, with a default when the key is absent.
 */
package net.teldelix.hireme.data

import com.parse.ParseFile

class JsonCompany(private val values: Map<String, Any?>) : GroupMember {

    override val objectId = values["id"] as String?

    override val avatar: ParseFile? = values["logo"] as ParseFile?

    override val name: String by values.withDefault { "" }

    /**
     * Accepts any numeric type, so an integer 4 becomes 4.0; a missing or null entry gives 0.0.
     */
    override val rating: Double = (values["rating"] as Number? ?: 0.0).toDouble()

    override val ratingCounter: Int by values.withDefault { 0 }

    override val userId: String by values.withDefault { null }

    override val alternativeName: String? = values["website"] as String?

    override fun getClassName(): String = "Company"
}
