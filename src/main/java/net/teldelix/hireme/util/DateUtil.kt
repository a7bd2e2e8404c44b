/*
 * Helpers for comparing calendar days, measuring spans and ages, and converting dates to and from
 * display and storage strings. Every formatter uses the default locale and time zone, and a new
 * SimpleDateFormat is created on each call.
 */
package net.teldelix.hireme.util

import android.content.Context
import android.util.Pair

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import net.teldelix.hireme.R

import org.joda.time.DateTime
import org.joda.time.Period

object DateUtil {

    /**
     * The result is equal only when both are null, or when both share year, month and day. Time of
     * day is ignored, and each field is read in its own calendar's time zone.
     */
    fun equalsDateOnly(c1: Calendar?, c2: Calendar?): Boolean {
        return if (c1 == null) {
            c2 == null
        } else c2 != null && equalsDateOnlyNonNull(c1, c2)
    }

    fun equalsBirthday(c: Calendar?, d: Date?): Boolean {
        return if (c == null) {
            d == null
        } else d != null && equalsBirthdayNonNull(c, d)
    }

    private fun equalsBirthdayNonNull(c: Calendar, d: Date): Boolean {
        // The date is put into a calendar in the default time zone before its day is compared.
        val c2 = Calendar.getInstance()
        c2.time = d
        return equalsDateOnlyNonNull(c, c2)
    }

    private fun equalsDateOnlyNonNull(c: Calendar, c2: Calendar): Boolean {
        return (c.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * return the timespan between two given date objects in hours or days.
     *
     * if it's higher than 48 hours, days will be used.
     *
     * @param date1 less than date2
     * @param date2 more than date1
     * @return the rounded amount and the plurals resource of its unit
     */
    fun getTimespan(date1: Calendar, date2: Calendar): Pair<Int, Int> {
        // Whole minutes are taken first, which drops leftover seconds, and the value is rounded in
        // its unit. For example, 30 hours 29 minutes gives 1829 minutes, which is 30.48 hours and
        // shows as 30. A span of 60 hours is over 48, giving 2.5 days, which rounds to 3.
        val distMillis = date2.timeInMillis - date1.timeInMillis
        val distMins = distMillis / 1000 / 60
        val distHours = distMins / 60.0
        return if (distHours <= 48) {
            Pair(Math.round(distHours).toInt(), R.plurals.unit_hours)
        } else {
            Pair(Math.round(distHours / 24).toInt(), R.plurals.unit_days)
        }
    }

    /**
     * A null birthday yields 0; otherwise the result is the number of full years from the birthday
     * until now.
     */
    fun getAge(birthday: Date?): Int {
        return if (birthday == null) {
            0
        } else Period(DateTime(birthday), DateTime()).years
    }

    fun formatDate(date: Date): String {
        return SimpleDateFormat("EE dd.MM.yyyy", Locale.getDefault()).format(date)
    }

    @JvmStatic
    fun formatDateInChat(date: Date?): String {
        if (date == null) {
            return ""
        }
        return SimpleDateFormat("dd.MM.yyyy ',' HH:mm:ss", Locale.getDefault()).format(date)
    }

    fun formatDateWithTime(ctx: Context?, date: Date?): String {
        if (date == null) {
            return ""
        }
        val dateString = SimpleDateFormat("EE dd.MM.yyyy HH:mm", Locale.getDefault()).format(date)
        // With a context, the formatted date is placed into the oclock string resource; without
        // one, the bare date is returned.
        return if (ctx == null) {
            dateString
        } else ctx.getString(R.string.oclock, dateString)
    }

    fun formatDateStringForAbsence(date: Date?): String? {
        var dateString: String? = null
        if (date != null) {
            dateString = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date)
        }
        return dateString
    }

    /**
     * Reads the yyyyMMdd form written by formatDateStringForAbsence, and null or unparsable input
     * gives null instead of an exception.
     */
    fun parseDateForAbsence(date: String?): Date? {
        var dateObject: Date? = null
        if (date != null) {
            try {
                dateObject = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(date)
            } catch (ignored: ParseException) {
            }

        }
        return dateObject
    }

    fun beforeNullable(date1: Date?, date2: Date?): Boolean {
        return if (date1 == null) {
            date2 == null
        } else if (date2 == null) {
            false
        } else {
            date1.before(date2)
        }
    }

}
