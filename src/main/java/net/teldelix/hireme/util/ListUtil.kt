/*
 * Compares a list with another list, or with an adapter's items, for equal contents.
 */
package net.teldelix.hireme.util

import android.widget.ArrayAdapter

object ListUtil {

    fun <T> equalLists(one: List<T>?, two: List<T>?): Boolean {
        return if (one === two) {
            true
        } else if (one != null && two != null && one.size == two.size) {
            // Order and duplicate counts are ignored: [a, a, b] equals [a, b, b] by size plus
            // containsAll both ways.
            one.containsAll(two) && two.containsAll(one)
        } else {
            false
        }
    }

    fun <T> equalListsAndAdapter(one: List<T>?, two: ArrayAdapter<T>?): Boolean {
        // A list and an adapter are never the same object, so this is true only when both are
        // null.
        if (one === two) {
            return true
        }
        if (one == null || two == null || one.size != two.count) {
            return false
        }
        // Compares by identity at each position, so order matters and equal but distinct objects
        // count as different.
        return one.withIndex().all { it.value === two.getItem(it.index) }
    }

}
