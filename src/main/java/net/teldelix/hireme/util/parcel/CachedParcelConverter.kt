/*
 * Passes objects through a Parcel by reference. toParcel stores the object in a shared in-process
 * SparseArray and writes only its int key. fromParcel reads the key back and removes the entry, so
 * each written key yields its object once.
 */
package net.teldelix.hireme.util.parcel

import android.os.Parcel
import android.util.SparseArray

import org.parceler.TypeRangeParcelConverter

open class CachedParcelConverter<T>: TypeRangeParcelConverter<T, T> {
    companion object {
        @JvmStatic private var idx = 0
        @JvmStatic private val cache = SparseArray<Any?>()
        @JvmStatic private fun addToCache(file: Any?): Int {
            cache.put(idx, file)
            // Returns the key just used, then advances the counter; the first write gets key 0.
            return idx++
        }

        @JvmStatic private fun takeFromCache(idx: Int): Any? {
            val f = cache.get(idx)
            cache.remove(idx)
            return f
        }
    }

    override fun toParcel(input: T?, parcel: Parcel) {
        parcel.writeInt(addToCache(input))
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromParcel(parcel: Parcel): T {
        return takeFromCache(parcel.readInt()) as T
    }
}
