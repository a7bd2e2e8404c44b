package net.teldelix.hireme.data

/**
 * A null objectId marks an unsaved object, so check for null before using it.
 */
interface IdentifiableObject {
    /**
     * returns the service managed object id or null if this object
     * has not been saved to the server yet
     */
    val objectId: String?
}
