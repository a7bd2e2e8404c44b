/*
 * Thin per-user wrappers around static Parse SDK entry points: query creation, cloud function
 * calls, batch saving and remote config loading. Each method passes its arguments unchanged to the
 * matching Parse call and returns that call's result, or nothing.
 */
package net.teldelix.hireme.services

import bolts.Task
import com.parse.ConfigCallback
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseConfig
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import javax.inject.Inject
import net.teldelix.hireme.util.injection.UserScope

@UserScope
class ApiService @Inject constructor() {

    fun <T : ParseObject> getQuery(queryClass: Class<T>): ParseQuery<T> {
        return ParseQuery<T>(queryClass)
    }

    /**
     * Callback form: the result or error is delivered to callback instead of a returned task.
     */
    fun <T> callFunctionInBackground(name: String, params: Map<String, *>, callback: FunctionCallback<T>)
            = ParseCloud.callFunctionInBackground(name, params, callback)

    /**
     * Task form of the same cloud call, for callers that chain continuations.
     */
    fun <T> callFunctionInBackground(name: String, params: Map<String, *>): Task<T>
            = ParseCloud.callFunctionInBackground<T>(name, params)

    /**
     * The whole list is saved in one batch call, and callback fires once for the entire batch.
     */
    fun <T : ParseObject> saveAllInBackground(objects: List<T>, callback: SaveCallback) {
        ParseObject.saveAllInBackground(objects, callback)
    }

    fun getParseConfigInBackground(configCallback: ConfigCallback) {
        ParseConfig.getInBackground(configCallback)
    }
}
