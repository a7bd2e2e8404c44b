/*
 * Adapts a Parse cloud-function callback to the CleverCallback error routing: done passes the
 * result to doneNoError when no ParseException arrives, and hands any exception to the inherited
 * doneWithError.
 */
package net.teldelix.hireme.util.error

import android.util.SparseIntArray

import com.parse.FunctionCallback
import com.parse.ParseException

import net.teldelix.hireme.util.mvvm.ShowErrorView

abstract class CleverFunctionCallback<T> : CleverCallback, FunctionCallback<T> {

    constructor(activity: ShowErrorView, whatResource: Int, messages: SparseIntArray)
            : super(activity, whatResource, messages)

    constructor(activity: ShowErrorView, whatResource: Int)
            : super(activity, whatResource)

    constructor(callback: CleverCallback)
            : super(callback)

    abstract fun doneNoError(result: T)

    @Suppress("UNCHECKED_CAST")
    override fun done(t: T?, e: ParseException?) {
        if (e == null) {
            // The cast is unchecked, so a null result reaches doneNoError unchanged.
            doneNoError(t as T)
        } else {
            doneWithError(e)
        }
    }
}
