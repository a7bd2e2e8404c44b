/*
 * Makes the same success-or-error split as CleverFunctionCallback, but on LegacyCleverCallback,
 * which takes a plain Activity with optional messages, a String describing what failed, or another
 * callback. A null exception sends the result to doneNoError; any ParseException goes to
 * doneWithError.
 */
package net.teldelix.hireme.util.error

import android.app.Activity
import android.util.SparseIntArray

import com.parse.FunctionCallback
import com.parse.ParseException

abstract class LegacyCleverFunctionCallback<T> : LegacyCleverCallback, FunctionCallback<T> {

    constructor(activity: Activity, whatResource: Int, messages: SparseIntArray?)
            : super(activity, whatResource, messages)

    constructor(activity: Activity, whatResource: Int)
            : super(activity, whatResource)

    constructor(what: String)
            : super(what)

    constructor(callback: LegacyCleverCallback)
            : super(callback)

    abstract fun doneNoError(result: T)

    @Suppress("UNCHECKED_CAST")
    override fun done(t: T?, e: ParseException?) {
        if (e == null) {
            // Unchecked cast: a null result is passed on as is.
            doneNoError(t as T)
        } else {
            doneWithError(e)
        }
    }
}
