/*
 * Stores a resume for one job category as a Parse object. The category and experience are saved as
 * integer ids that the getters map back to enum values, and qualifications default to empty text.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Resume")
class Resume : ParseObject {

    companion object {
        private val TAG = "Resume"

        const val KEY_FOR_CATEGORY = "forCategory"
        const val KEY_EXPERIENCE_ENUM = "experienceEnum"
    }

    constructor() : super()

    /**
     * Goes through the category setter, so the category id is written under its key.
     */
    constructor(forCategory: JobCategory) : this() {
        category = forCategory
    }

    var category: JobCategory
        get() = JobCategory.fromInteger(getInt(KEY_FOR_CATEGORY))
        set(value: JobCategory) {
            put(KEY_FOR_CATEGORY, value.id)
        }

    var experienceEnum: Experience
        get() = Experience.fromInteger(getInt(KEY_EXPERIENCE_ENUM))
        set(value: Experience) {
            put(KEY_EXPERIENCE_ENUM, value.id)
        }

    var qualifications by ParseDelegateWithDefault { "" }
}
