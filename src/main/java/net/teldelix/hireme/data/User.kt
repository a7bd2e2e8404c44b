/*
 * Extends the Parse user with optional employee and employer profiles and derives the display
 * name, avatar and contact text from whichever profile is present, checking the employee first.
 * Role changes run as cloud functions whose callback receives the user. The companion exposes the
 * current session user cast to this class, plus a variant that throws when nobody is logged in.
 */
package net.teldelix.hireme.data

import com.parse.FunctionCallback
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseFile
import com.parse.ParseUser
import java.util.HashMap

@ParseClassName("_User")
public class User : ParseUser() {
    companion object {
        const val KEY_EMPLOYEE = "employee"
        const val KEY_EMPLOYER = "employer"

        public val currentUser: User? get() = ParseUser.getCurrentUser() as User?
        @get:Throws(NotLoggedInException::class)
        public val currentUserNonNull: User get() = currentUser ?: throw NotLoggedInException()
    }

    /**
     * Both roles are read through the safe delegate, so they yield null while the user's data is
     * unfetched, and isEmployee and isEmployer then report false.
     */
    val employee by SafeParseDelegate<Employee>()

    val employer by SafeParseDelegate<Employer>()

    var newsletterSubscription by ParseDelegateWithDefault{ false }

    var flavor by ParseDelegate<String>()

    val isEmployee: Boolean
        get() = employee != null

    val isEmployer: Boolean
        get() = employer != null

    fun becomeEmployee(callback: FunctionCallback<User>) {
        becomeEmployee(HashMap(), callback)
    }

    fun becomeEmployee(arguments: HashMap<String, Any>, callback: FunctionCallback<User>) {
        ParseCloud.callFunctionInBackground("becomeEmployee", arguments, callback)
    }

    fun becomeEmployer(callback: FunctionCallback<User>) {
        becomeEmployer(HashMap(), callback)
    }

    fun becomeEmployer(arguments: HashMap<String, Any>, callback: FunctionCallback<User>) {
        ParseCloud.callFunctionInBackground("becomeEmployer", arguments, callback)
    }

    val name: String get() {
        val maybeEmployee = employee
        val maybeEmployer = employer
        // If neither profile gives a name, the username is used only when the data is fetched, and
        // otherwise the result is an empty string. For example, an employer whose company has no
        // name on a fetched user gets the username.
        var result = if (maybeEmployee != null) {
            maybeEmployee.fullName
        } else if (maybeEmployer != null) {
            maybeEmployer.company?.name
        } else {
            null
        }

        if (result == null && isDataAvailable()) {
            result = username
        }

        if (result == null) {
            result = ""
        }

        return result
    }

    val avatar: ParseFile? get() {
        val maybeEmployee = employee
        val maybeEmployer = employer
        return if (maybeEmployee != null) {
            maybeEmployee.avatar
        } else if (maybeEmployer != null) {
            maybeEmployer.company?.avatar
        } else {
            null
        }
    }

    val emailOrWebsite: String get() {
        val maybeEmployee = employee
        val maybeEmployer = employer
        return if (maybeEmployee != null) {
            maybeEmployee.email ?: ""
        } else if (maybeEmployer != null) {
            maybeEmployer.company?.website ?: ""
        } else {
            ""
        }
    }
}
