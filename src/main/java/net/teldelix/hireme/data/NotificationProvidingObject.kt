/*
 * Keeps per-event lists of in-memory change listeners on a Parse object. Subclasses call
 * notifyChangeListeners with an event code to tell every listener registered for that code.
 */
package net.teldelix.hireme.data

import android.util.SparseArray
import java.util.ArrayList

abstract class NotificationProvidingObject : IdentifiableParseObject() {
    private val listeners = SparseArray<ArrayList<DataChangedListener>>()

    interface DataChangedListener {
        fun notifyDataSetChanged()
    }

    fun registerChangeListener(event: Int, listener: DataChangedListener) {
        var listeners = this.listeners.get(event)
        if (listeners == null)
            // The list for an event is created on its first registration; adding the same listener
            // twice means it is notified twice.
            listeners = ArrayList<DataChangedListener>().also { this.listeners.append(event, it) }
        listeners.add(listener)
    }

    fun removeChangeListener(event: Int, listener: DataChangedListener) {
        listeners.get(event)?.remove(listener)
    }

    protected fun notifyChangeListeners(event: Int) {
        listeners.get(event)?.forEach { it.notifyDataSetChanged() }
    }
}
