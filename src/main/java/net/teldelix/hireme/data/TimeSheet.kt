/*
 * Records an employee's work period on a job offer as a Parse object, with start and end dates and
 * a total break stored as an Int.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName
import com.parse.ParseObject
import java.util.Date

@ParseClassName("TimeSheet")
class TimeSheet : ParseObject() {
    companion object {
        private val TAG = "TimeSheet"
    }

    var employee by ParseDelegate<Employee>()

    var end by ParseDelegate<Date>()

    var jobOffer by ParseDelegate<JobOffer>()

    var start by ParseDelegate<Date>()

    var totalBreak by ParseDelegate<Int>()

}
