/*
 * Maps stored gender ids to constants that carry a default, an unselected and a selected icon.
 * NEUTRAL uses id -1 and 0 for all three icons, so it has no drawable.
 */
package net.teldelix.hireme.data

import android.support.annotation.DrawableRes

import net.teldelix.hireme.R

enum class Gender private constructor(val id: Int, @DrawableRes val iconResource: Int, @DrawableRes val iconResourceUnselected: Int, @DrawableRes val iconResourceSelected: Int) {

    NEUTRAL(-1, 0, 0, 0),
    FEMALE(0, R.drawable.female, R.drawable.female_unselected, R.drawable.female_selected),
    MALE(1, R.drawable.male, R.drawable.male_unselected, R.drawable.male_selected);

    companion object {

        /**
         * Ids differ from ordinals here (FEMALE is id 0 but ordinal 1), so lookups must go through
         * this mapping; unknown ids throw.
         */
        fun fromInteger(gender: Int): Gender {
            return when (gender) {
                -1 -> NEUTRAL
                0 -> FEMALE
                1 -> MALE
                else -> throw IllegalArgumentException("No such gender id: $gender")
            }
        }
    }
}
