package net.teldelix.hireme.data

import kotlin.text.Regex

class JsonField(val map: Map<String, Any>) {

    /**
     * Map delegation throws NoSuchElementException when the key is absent, so "name", "type" and
     * "required" must be present.
     */
    val name: String by map

    val type: String by map

    val hint: String?
        get() = map["hint"] as String?

    val required: Boolean by map

    val employerAccess: Int?
        get() = map["employerAccess"] as Int?

    val employeeAccess: Int?
        get() = map["employeeAccess"] as Int?

    val isListType: Boolean = type.startsWith("[]: ")

    // List types look like "[]: a | b | c"; the part after the first colon holds the choices
    val getPossibleListElems: List<String> = Regex("^.*?:\\s*").replaceFirst(type, "").split(Regex("\\s*\\|\\s*"))

    /**
     * Only an exact match with WRITE_ACCESS counts, so a missing access value means not editable.
     */
    fun isEditable(): Boolean {
        return employeeAccess == Field.WRITE_ACCESS
    }

    fun isEditableForEmployer(): Boolean {
        return employerAccess == Field.WRITE_ACCESS
    }
}
