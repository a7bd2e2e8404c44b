/*
 * Keeps a form's field definitions and current values in observable maps keyed by field name, plus
 * a snapshot of the values as they were first loaded. fillFromJson must run first: it turns each
 * raw field description into a JsonField and converts each server value into a UI type, such as a
 * calendar, an image wrapper, a Gender or a typed-file list. Edits go into values. profileChanged
 * compares values against the snapshot, and dataValid checks a few named fields. toParseJson
 * converts values back to Parse-ready objects, starts any file uploads, and completes only after
 * every upload succeeds.
 */
package net.teldelix.hireme.util.ui

import android.databinding.ObservableArrayMap
import android.text.TextUtils

import bolts.Task

import com.parse.ParseFile

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

import javax.inject.Inject

import net.teldelix.hireme.R
import net.teldelix.hireme.data.AvatarFile
import net.teldelix.hireme.data.Gender
import net.teldelix.hireme.data.JsonField
import net.teldelix.hireme.data.LocalParseFile
import net.teldelix.hireme.data.LocalParseImage
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.ListUtil
import net.teldelix.hireme.util.SpecUtil
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.TypedFile

import org.json.JSONObject

open class FieldProvider @Inject constructor() : IFieldProvider {

    /**
     * Only fillFromJson writes this map in this class, so it stays the baseline that
     * profileChanged compares against.
     */
    val originalValues = HashMap<String, Any?>()
    override val values = ObservableArrayMap<String, Any?>()
    override val fields = ObservableArrayMap<String, JsonField>()
    /**
     * Keys are appended in fieldList order with no duplicate check, so calling fillFromJson twice
     * lists each key twice.
     */
    override val sortedFields = ArrayList<String>()

    fun fillFromJson(fieldList: List<Map<String, Any>>, jsonValues: Map<String, Any?>) {
        fieldList.forEach { fmap ->
            val f = JsonField(fmap)
            val key = f.name
            var value: Any? = jsonValues[key]
            // The JSON null sentinel becomes a real null so that the null checks in the branches
            // below treat it as a missing value.
            if (value == JSONObject.NULL) {
                value = null
            }

            if (f.type == "Date" || f.type == "DateTime") {
                // A value that is not a Date, or is missing, becomes null rather than failing.
                value = (value as? Date)?.let { date ->
                    GregorianCalendar().apply {
                        time = date
                    }
                }
            } else if (f.type == "Image") {
                // A non-null value of any type other than ParseFile throws ClassCastException
                // here, and the same holds for Avatar below.
                value = value?.let { image -> LocalParseImage(image as ParseFile) }
            } else if (f.type == "Avatar") {
                value = value?.let { image -> AvatarFile(image as ParseFile) }
            } else if (f.type == "Gender") {
                // If no gender is set, use neutral
                value = if (value == null) {
                    Gender.NEUTRAL
                } else {
                    // The stored gender must be an Int, or the cast throws.
                    Gender.fromInteger(value as Int)
                }
            } else if (f.type.startsWith("[TypedFile]:")) {
                // A missing or non-list value becomes an empty list, and each item must be a Map.
                value = (value as? List<*>)?.map { item -> TypedFile(item as Map<String, Any>) }
                    ?: ArrayList<TypedFile>()
            } else if (f.isListType && value == null) {
                value = ArrayList<Any>()
            }

            // The same object goes into values and originalValues, so profileChanged only sees a
            // change if an edit replaces the entry in values instead of mutating a list in place.
            values[key] = value
            originalValues[key] = value
            fields[key] = f
            sortedFields.add(key)
        }
    }

    /**
     * Builds the result synchronously, collecting one upload task per file, and hands out the map
     * only after all uploads succeed. If any upload fails, the returned task faults. With no
     * files, whenAll finishes at once.
     */
    fun toParseJson(): Task<Map<String, Any?>> {
        val result = HashMap<String, Any?>()
        val tasks = ArrayList<Task<*>>()
        for ((fname, field) in fields) {
            var value: Any? = values[fname]
            when (field.type) {
                "String" -> {
                    // Any object is stringified here, and null stays null.
                    value = value?.toString()
                }
                "Date", "DateTime" -> value = (value as Calendar?)?.time
                "Image", "Avatar" -> {
                    // The upload starts now, but the ParseFile goes into the map before the upload
                    // has finished.
                    val img = (value as LocalParseImage?)?.toParseFile()?.also {
                        tasks.add(it.saveInBackground())
                    }
                    value = img
                }
                "Gender" -> {
                    value = (value as Gender?)?.id
                }
                else -> if (field.type.startsWith("[TypedFile]:")) {
                    value = (value as? List<*>)?.map {
                        val typedFile = it as TypedFile
                        val file =
                            (typedFile.file as LocalParseFile?)?.toParseFile()?.also {
                                tasks.add(it.saveInBackground())
                            }
                        // Each list entry becomes a two-key map, and its file is null when the
                        // TypedFile had none.
                        mapOf(Pair("type", typedFile.type), Pair("file", file))
                    }
                }
            }
            result[fname] = value
        }
        return Task.whenAll(tasks).onSuccess { result }
    }

    /**
     * Checks every field and reports each failure through notifyError instead of stopping at the
     * first one. Only the fields named email, phone, birthday and fullName are checked. Email and
     * phone are treated as mandatory whatever field.required says.
     */
    fun dataValid(notifyError: (String, Int) -> Unit): Boolean {

        var inputValid = true

        for ((fname, field) in fields) {
            val v = values[fname]

            when (field.name) {
                "email" -> {
                    if (TextUtils.isEmpty(v as CharSequence?)) {
                        notifyError(field.name, R.string.error_email_empty)
                        inputValid = false
                    } else if (!StringUtil.isValidEmail(v as CharSequence)) {
                        notifyError(field.name, R.string.error_email_invalid)
                        inputValid = false
                    }
                }
                "phone" -> {
                    if (TextUtils.isEmpty(v as CharSequence?)) {
                        notifyError(field.name, R.string.error_phone_empty_employee)
                        inputValid = false
                    } else if (!StringUtil.isValidPhone(v as CharSequence)) {
                        notifyError(field.name, R.string.invalid_number)
                        inputValid = false
                    }
                }
                "birthday" -> {

                    if (v == null) {
                        notifyError(field.name, R.string.error_birthday_empty)
                        inputValid = false
                    } else if (DateUtil.getAge((v as Calendar).time) < 14) {
                        notifyError(field.name, R.string.error_birthday_below_limit)
                        inputValid = false
                    }
                }
                "fullName" -> {
                    if (field.required && TextUtils.isEmpty(v as CharSequence?)) {
                        notifyError(field.name, R.string.error_name_empty)
                        inputValid = false
                    } else if (((v as CharSequence?)?.length ?: 0) > SpecUtil.MAX_EMPLOYEE_NAME_LENGTH) {
                        notifyError(field.name, R.string.error_name_too_long)
                        inputValid = false
                    }
                }
            }
        }

        return inputValid
    }

    /**
     * Returns true at the first field that differs. Only type "Date" is compared by date alone, so
     * "DateTime" falls through to plain equality.
     */
    fun profileChanged(): Boolean {
        for ((fname, field) in fields) {
            val origVal = originalValues[fname]
            val newVal = values[fname]
            var changed = false
            when (field.type) {
                "String" -> changed = !StringUtil.equalsNullEmptyString(
                    origVal as String?,
                    newVal as String?
                )
                "Date" -> changed = !DateUtil.equalsDateOnly(
                    origVal as Calendar?,
                    newVal as Calendar?
                )
                else -> if (field.isListType || field.type.startsWith("[TypedFile]:")) {
                    changed = !ListUtil.equalLists(origVal as List<*>?, newVal as List<*>?)
                } else if (origVal != newVal) {
                    return true
                }
            }
            if (changed) {
                return true
            }
        }
        return false
    }

    override fun hasField(field: String) = fields.containsKey(field)

    /**
     * An unknown field name yields false in both modes.
     */
    override fun isEditable(isEmployee: Boolean, field: String): Boolean {
        return if (isEmployee)
            fields[field]?.isEditable() ?: false
        else
            fields[field]?.isEditableForEmployer() ?: false

    }

}
