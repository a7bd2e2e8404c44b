package net.teldelix.hireme.data

import net.teldelix.hireme.util.ui.EmployeeAdapter

/**
 * represents an entity that can be a member of a group
 */
interface GroupMember : EmployeeAdapter.IEmployee, IdentifiableObject {

    /** used by parse to distinguish different models  */
    fun getClassName(): String

    /** the object id of this member, if any  */
    override val objectId: String?

    /** the user id, if any  */
    val userId: String?
}
