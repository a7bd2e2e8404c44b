/*
 * Wraps one Parse LiveQuery client, built from the websocket URL string resource, and records
 * every subscription made through it. Callers connect, register listeners and add event handlers,
 * and disconnect unsubscribes each recorded query before closing the socket. When the URL fails to
 * parse, the client stays null and every method quietly does nothing.
 */
package net.teldelix.hireme.util

import android.content.Context
import com.parse.ParseLiveQueryClient
import com.parse.ParseLiveQueryClientCallbacks
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SubscriptionHandling
import java.net.URI
import java.net.URISyntaxException
import net.teldelix.hireme.R
import net.teldelix.hireme.util.error.ErrorHandler

class LiveQueryUtil(val context: Context) {
    /**
     * Holds each query with its handling so that disconnect can pass the same objects back to
     * unsubscribe.
     */
    private val handlers: MutableList<Pair<ParseQuery<*>, SubscriptionHandling<*>>> = mutableListOf()
    private var parseLiveQueryClient: ParseLiveQueryClient? = null

    init {
        try {
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(context.getString(R.string.parse_websocket_url)))
        } catch (e: URISyntaxException) {
            ErrorHandler.logException(e)
        }
    }

    fun connect() {
        MyLog.d(TAG, "connect")
        parseLiveQueryClient?.connectIfNeeded()
    }

    fun registerListener(listener: ParseLiveQueryClientCallbacks) {
        MyLog.d(TAG, "register listener")
        parseLiveQueryClient?.registerListener(listener)
    }

    fun <T : ParseObject> addEventHandler(query: ParseQuery<T>, event: SubscriptionHandling.Event,
                                          callback: SubscriptionHandling.HandleEventCallback<T>) {
        MyLog.d(TAG, "add event handler")
        val handling = parseLiveQueryClient?.subscribe<T>(query)
        handling?.handleEvent(event, callback)
        handling?.let {
            this.handlers.add(Pair(query, it))
        }
    }

    /**
     * The star-projected pairs are cast to ParseObject because unsubscribe needs one concrete type
     * argument. Generics are erased at runtime, so the cast checks nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun disconnect() {
        MyLog.d(TAG, "disconnect")
        for (pair in handlers) {
            val query = pair.first
            val handler = pair.second
            parseLiveQueryClient?.unsubscribe(query as ParseQuery<ParseObject>, handler as SubscriptionHandling<ParseObject>)
        }
        parseLiveQueryClient?.disconnect()
    }

    companion object {
        private val TAG = "LiveQueryUtil"
    }
}
