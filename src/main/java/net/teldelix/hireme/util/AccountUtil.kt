/*
 * Deletes the signed-in account through three chained background steps, and also provides a fixed
 * list of login permission names. Each step starts only from the previous step's callback: push
 * unsubscription, then the cloud function that removes the current user's data, then logout. The
 * caller's DeleteCallback fires once at the end, with an error or with null.
 */
package net.teldelix.hireme.util

import com.parse.DeleteCallback
import com.parse.FunctionCallback
import com.parse.LogOutCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import java.util.ArrayList
import java.util.HashMap

import net.teldelix.hireme.data.User
import net.teldelix.hireme.util.error.ErrorHandler

@SuppressWarnings("unused")
object AccountUtil {

    // LOG
    private val TAG = "AccountUtil"

    @JvmStatic
    fun deleteAccountInBackground(callback: DeleteCallback) {
        // A failed push unsubscription is only logged, and the data deletion below runs either
        // way.
        PushUtil.unsubscribeFromPushes(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e != null) {
                    ErrorHandler.logException(e, "installation save failed -> unsubscribe from pushes failed")
                } else {
                    MyLog.d(TAG, "installation saved -> unsubscribe from pushes successful")
                }
                ParseCloud.callFunctionInBackground("deleteCurrentUserData", HashMap<String, Any?>(),
                        object : FunctionCallback<Any> {
                            override fun done(`object`: Any?, e: ParseException?) {
                                if (e != null) {
                                    // When the cloud function fails, the user stays logged in and
                                    // logout is not attempted.
                                    callback.done(e)
                                } else {
                                    MyLog.d(TAG, "successfully deleted current user")
                                    MyLog.d(TAG, "current user " + User.currentUser)
                                    // The ErrorHandler flag is set before logout starts, not
                                    // inside the logout callback.
                                    ErrorHandler.recentlyLoggedOut = true
                                    ParseUser.logOutInBackground(object : LogOutCallback {
                                        override fun done(e: ParseException?) {
                                            // an invalid session token also counts as logged out
                                            if (e != null && e.code != ParseException.INVALID_SESSION_TOKEN) {
                                                callback.done(e)
                                            } else { // success
                                                MyLog.v(TAG, "logout successful")
                                                callback.done(null)
                                            }
                                        }
                                    })
                                }
                            }
                        })
            }
        })
    }

    @JvmStatic
    val facebookPermissions: Collection<String>
        get() {
            val permissions = ArrayList<String>()
            permissions.add("public_profile")
            permissions.add("email")
            permissions.add("user_birthday")
            permissions.add("user_location")
            return permissions
        }
}
