/*
 * Builds an applicant from a field list and a JSON-style map. fillFromJson from FieldProvider runs
 * first, and the delegated properties read from the inherited values map with fixed fallbacks. The
 * init block copies the remaining keys straight from jsonValues, falling back to empty or zero
 * values.
 */
package net.teldelix.hireme.data

import net.teldelix.hireme.util.ui.FieldProvider

class Applicant(fieldList: List<Map<String, Any>>, jsonValues: Map<String, Any>) : FieldProvider(), IdentifiableObject {

    val fullName: CharSequence by NonNullMapDelegate(values, "")

    val age: Int by NonNullMapDelegate(values, 0)

    val gender: Gender by NonNullMapDelegate(values, Gender.NEUTRAL)

    val rating: Double by NonNullMapDelegate(values, 0.0)

    val ratingCounter: Int by NonNullMapDelegate(values, 0)

    val phone: CharSequence by NonNullMapDelegate(values, "")

    val email: CharSequence by NonNullMapDelegate(values, "")

    /**
     * Plain map delegation throws NoSuchElementException when the key is absent, even though the
     * type is nullable.
     */
    val image: AvatarFile? by values

    override val objectId: String?

    val resume: String

    val experience: Experience

    val groups: List<ParseEmployeeGroup>

    val userId: String

    init {
        fillFromJson(fieldList, jsonValues)
        objectId = jsonValues["id"] as? String
        resume = jsonValues["resume"] as? String ?: ""
        // A missing or non-Int experience value becomes code 0 before it is converted.
        experience = Experience.fromInteger(jsonValues["experience"] as? Int ?: 0)
        // The cast is unchecked: only that the value is a List is verified, not its element type.
        groups = jsonValues["groups"] as? List<ParseEmployeeGroup> ?: ArrayList()
        userId = jsonValues["userId"] as? String ?: ""
    }
}
