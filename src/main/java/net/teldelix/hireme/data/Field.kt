package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Maps this class to the Parse class "Field"; the properties read columns through ParseDelegate.
 */
@ParseClassName("Field")
/**
 * represents a field specification with a name, type, hint and required flag
 */
class Field : ParseObject() {
    /** the name of the field  */
    val name: String? by ParseDelegate()

    /** the field type  */
    val type: String? by ParseDelegate()

    /** optional hint displayed inside the field  */
    val hint: String? by ParseDelegate()

    /** if this field is required to be filled out to proceed  */
    val required: Boolean? by ParseDelegate()

    /**
     * Column names of the Parse class, matching the delegated properties.
     */
    companion object {
        val WRITE_ACCESS = 2

        const val KEY_NAME = "name"
        const val KEY_TYPE = "type"
        const val KEY_HINT = "hint"
        const val KEY_REQUIRED = "required"
        const val KEY_DEPENDS_ON = "dependsOn"

    }
}
