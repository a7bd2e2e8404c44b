/*
 * Defines two job types, each with the numeric id sent to the backend and a label string.
 * fromInteger turns an id back into its constant and throws IllegalArgumentException for any other
 * value, such as 2.
 */
package net.teldelix.hireme.data

import android.support.annotation.StringRes
import net.teldelix.hireme.R

enum class JobType private constructor(val id: Int, @field:StringRes
                                       @param:StringRes
                                       val labelResource: Int) {

    ONCE(0, R.string.jobtype_once),
    REGULARLY(1, R.string.jobtype_regularly);

    companion object {

        fun fromInteger(jobType: Int): JobType {
            when (jobType) {
                0 -> return ONCE
                1 -> return REGULARLY
            }
            throw IllegalArgumentException("No such job type id: " + jobType)
        }
    }
}
