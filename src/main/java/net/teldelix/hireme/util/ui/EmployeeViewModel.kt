/*
 * Employee data for binding: an observable map of fields keyed by name, plus an ordered list of
 * those keys.
 */
package net.teldelix.hireme.util.ui

import android.databinding.ObservableMap

import net.teldelix.hireme.data.JsonField

interface EmployeeViewModel : AvatarPicker.AvatarProvider {
    fun hasField(field: String): Boolean
    val fields: ObservableMap<String, JsonField>
    val sortedFields: List<String>
}
