package net.teldelix.hireme.util.ui

import android.databinding.ObservableMap

import net.teldelix.hireme.data.JsonField

/**
 * gives data binding central access to the fields and their values
 */
interface IFieldProvider {
    /**
     * handles all field information in an observable map which allows
     * the ui to react to changes of those fields in the map
     */
    val fields: ObservableMap<String, JsonField>
    /**
     * defines sorting of fields
     */
    val sortedFields: List<String>
    /**
     * handles all field values in an observable map which allows
     * the ui to react to changes of those fields in the map
     */
    val values: ObservableMap<String, Any?>

    /**
     * checks for a field by name
     */
    fun hasField(field: String): Boolean
    /**
     * checks if a field is editable for the given role
     */
    fun isEditable(isEmployee: Boolean, field: String): Boolean

}
