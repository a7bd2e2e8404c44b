/*
 * Stateless helpers that compare text field contents, validate and normalise emails and phone
 * numbers, reformat server timestamps for notifications and pick a string resource by the current
 * user's role. Phone parsing uses "DE" as the default region, so numbers without a country prefix
 * are read as German.
 */
package net.teldelix.hireme.util

import android.support.annotation.StringRes
import android.text.Editable
import android.text.TextUtils
import android.util.Patterns
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import net.teldelix.hireme.data.User

object StringUtil {
    private val TAG = "StringUtil"

    /**
     * Any non-null value becomes its toString, so 5 gives "5" and null gives "0".
     */
    @JvmStatic fun nullAsZero(numberString: Any?) = numberString?.let { it.toString() } ?: "0"

    //equals, but treats `null` as an empty string
    fun equalsNullEmptyString(a: CharSequence?, b: CharSequence?) = (a?.toString() ?: "") == (b?.toString() ?: "")
    /**
     * Only leading and trailing characters up to the space code are trimmed, so " a b " matches "a
     * b" but not "ab".
     */
    fun equalsUpToWhitespace(a: String?, b: Editable?): Boolean = (a ?: "").trim { it <= ' ' } == (b?.toString() ?: "").trim { it <= ' ' }

    fun equals(a: CharSequence?, b: Editable?) = equalsNullEmptyString(a, b)

    fun equalToNewline(editable: Editable?) = editable?.toString()?.equals("\n") ?: false
    /**
     * Null, "" and "\n" give true. Elvis binds tighter than ||, so a null string stops at the
     * first operand, which is true.
     */
    fun isEmptyOrNewline(string: String?) = string?.isEmpty() ?: true || string?.equals("\n") ?: false

    /**
     * Checks if a given CharSequence is a valid email or not.
     *
     * @param target The email address to check
     * @return true if the email address is valid
     */
    fun isValidEmail(target: CharSequence?): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Normalize an email address by trimming and making it lowercase.
     *
     * @param target the email address to normalize
     * @return the normalized address
     */
    fun normalizeEmail(target: CharSequence?): String {
        return if (target != null) {
            // lowercase() ignores the device locale, so " Foo " becomes "foo".
            target.toString().lowercase().trim { it <= ' ' }.let {
                MyLog.d(TAG, "normalize $target to $it")
                it
            }
        } else {
            ""
        }
    }

    fun isValidPhone(target: CharSequence?): Boolean {
        // A number is valid only when it passes the platform's loose phone pattern and
        // libphonenumber can also parse it.
        if (TextUtils.isEmpty(target) || !Patterns.PHONE.matcher(target).matches()) {
            return false
        }
        try {
            val phoneUtil = PhoneNumberUtil.getInstance()
            val phone = phoneUtil.parse(target.toString(), "DE")
            phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: NumberParseException) {
            return false
        }
        return true
    }

    fun formatPhoneNumber(phoneNumber: String?): String {
        val phoneUtil = PhoneNumberUtil.getInstance()
        var result = phoneNumber

        try {
            val phonenumber = phoneUtil.parse(phoneNumber, "DE")
            // "030 1234567" parses as a German number and formats as "+49 30 1234567". When
            // parsing fails, the input comes back unchanged, or "" for null.
            result = phoneUtil.format(phonenumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: NumberParseException) {
            result = result ?: ""
        }
        return result ?: ""
    }

    fun reformatDateInNotification(dateString: String?): String {
        if (dateString == null) {
            return ""
        } else {
            try {
                //parse format "2017-02-12T12:11:07.368Z"
                val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(dateString)
                return formatDateInNotification(date)
            } catch (e: ParseException) {
                return dateString
            }

        }
    }

    private fun formatDateInNotification(date: Date) = SimpleDateFormat("EE dd.MM.yyyy ',' HH:mm", Locale.getDefault()).format(date)

    /**
     * With no current user, the employer string is chosen.
     */
    fun getStringResByRole(@StringRes employeeStr: Int, @StringRes employerStr: Int) = User.currentUser?.let {
        if (it.isEmployee) employeeStr else employerStr
    } ?: employerStr
}
