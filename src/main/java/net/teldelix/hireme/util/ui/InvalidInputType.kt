/*
 * Input validation failures, each pairing a numeric id with a string resource for its message;
 * fromInteger maps an id back to its entry.
 */
package net.teldelix.hireme.util.ui

import android.support.annotation.StringRes

import net.teldelix.hireme.R

enum class InvalidInputType(val id: Int, @StringRes val labelResource: Int) {
    NOT_SPECIFIED(0, R.string.not_specified),
    END_BEFORE_START(1, R.string.end_before_start),
    BREAK_EXTENDS_LOGGED_TIME(2, R.string.break_extends_timespan),
    END_TIME_IS_IN_FUTURE(3, R.string.end_time_in_future),
    START_TIME_NOT_SET(4, R.string.specify_start_time),
    END_TIME_NOT_SET(5, R.string.specify_end_time),
    BREAK_NOT_SET(6, R.string.break_not_specified),
    INCORRECT_BREAK_SET(7, R.string.incorrect_break_specified);

    companion object {
        /**
         * Ids 0 to 7 map one-to-one to the entries; any other id, such as 8 or -1, throws
         * IllegalArgumentException instead of falling back to a default.
         */
        fun fromInteger(id: Int): InvalidInputType {
            return when (id) {
                0 -> NOT_SPECIFIED
                1 -> END_BEFORE_START
                2 -> BREAK_EXTENDS_LOGGED_TIME
                3 -> END_TIME_IS_IN_FUTURE
                4 -> START_TIME_NOT_SET
                5 -> END_TIME_NOT_SET
                6 -> BREAK_NOT_SET
                7 -> INCORRECT_BREAK_SET
                else -> throw IllegalArgumentException("No such id: $id")
            }
        }

        fun size(): Int {
            return 7
        }
    }
}
