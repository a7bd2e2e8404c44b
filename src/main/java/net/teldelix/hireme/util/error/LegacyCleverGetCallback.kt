/*
 * Wraps a Parse get-object callback for LegacyCleverCallback error handling. Unlike the function
 * callbacks, it calls doneNoError only when there is no error and the object is non-null.
 */
package net.teldelix.hireme.util.error

import android.app.Activity
import android.util.SparseIntArray

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject

abstract class LegacyCleverGetCallback<T : ParseObject> : LegacyCleverCallback, GetCallback<T> {
    constructor(activity: Activity, whatResource: Int, messages: SparseIntArray?)
            : super(activity, whatResource, messages)

    constructor(activity: Activity, whatResource: Int)
            : super(activity, whatResource)

    constructor(what: String)
            : super(what)

    constructor(callback: LegacyCleverCallback)
            : super(callback)

    abstract fun doneNoError(result: T)

    override fun done(t: T?, e: ParseException?) {
        if (e == null && t != null) {
            doneNoError(t)
        } else {
            // A missing object with no Parse error becomes a NullPointerException, so
            // doneWithError always gets an exception; for example, done(null, null) ends here.
            doneWithError(e ?: NullPointerException())
        }
    }
}
