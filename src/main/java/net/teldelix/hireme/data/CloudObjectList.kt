/*
 * An ArrayList of identifiable objects that adds lookup by objectId, while its overrides only pass
 * through to ArrayList. findById with an index hint checks that slot first and otherwise scans the
 * list in order for the first match, or returns null.
 */
package net.teldelix.hireme.data

class CloudObjectList<T : IdentifiableObject> : ArrayList<T>() {

    override operator fun contains(element: T): Boolean = super.contains(element)
    override val size: Int get() = super.size
    override fun indexOf(element: T) = super.indexOf(element)
    override fun lastIndexOf(element: T) = super.lastIndexOf(element)
    override fun remove(element: T) = super.remove(element)
    override fun removeAt(index: Int) = super.removeAt(index)

    // Checks the expected position first, then falls back to a full search
    fun findById(id: String, expectedIndex: Int): T? {
        // Any out-of-range hint, negative ones included, throws and is caught, so the call falls
        // back to the full scan.
        try {
            val e = get(expectedIndex)
            if (id == e.objectId) {
                return e
            }
        } catch (e: IndexOutOfBoundsException) {
            return findById(id)
        }

        return findById(id)
    }

    fun findById(id: String): T? {
        for (e in this) {
            if (id == e.objectId) {
                return e
            }
        }
        return null
    }
}
