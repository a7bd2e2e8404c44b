/*
 * Lists experience levels, each with a stored integer id and a string resource for its label.
 * fromInteger maps a stored id back to its constant, and getExperienceLabel builds the shown text,
 * optionally combined with a job category.
 */
package net.teldelix.hireme.data

import android.content.res.Resources
import android.support.annotation.StringRes

import net.teldelix.hireme.R

enum class Experience(val id: Int, @StringRes val labelResource: Int) {
    NOT_SPECIFIED(0, R.string.not_specified),
    NONE(1, R.string.experience_none),
    BASIC(2, R.string.experience_basic),
    ONE_YEAR(3, R.string.experience_one_year),
    TWO_YEARS(4, R.string.experience_two_years),
    THREE_YEARS(5, R.string.experience_three_years),
    FOUR_YEARS(6, R.string.experience_four_years),
    FIVE_OR_MORE_YEARS(7, R.string.experience_five_or_more_years);

    /**
     * With a category, the experience label and the category label are passed as the two format
     * arguments of experience_format_string. Without one, the plain label is returned.
     */
    fun getExperienceLabel(res: Resources, forCategory: JobCategory?): String {
        var expLabel = res.getString(labelResource)

        if (forCategory != null) {
            // combine the experience label with the category label
            expLabel = res.getString(R.string.experience_format_string, expLabel, res.getString(forCategory.labelResource))
        }
        return expLabel
    }

    companion object {

        /**
         * Ids 0 to 7 match the declaration order; any other id throws IllegalArgumentException.
         */
        fun fromInteger(id: Int): Experience {
            return when (id) {
                0 -> NOT_SPECIFIED
                1 -> NONE
                2 -> BASIC
                3 -> ONE_YEAR
                4 -> TWO_YEARS
                5 -> THREE_YEARS
                6 -> FOUR_YEARS
                7 -> FIVE_OR_MORE_YEARS
                else -> throw IllegalArgumentException("No such id: " + id)
            }
        }

        /**
         * Hard-coded to the eight constants above, so it must change whenever an entry is added or
         * removed.
         */
        fun size(): Int {
            return 8
        }
    }
}
