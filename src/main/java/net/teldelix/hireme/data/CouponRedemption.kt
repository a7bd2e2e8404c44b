/*
 * Reads id and code from a JSON map, and keys that are missing give null.
 */
package net.teldelix.hireme.data

class CouponRedemption(json: Map<String, Any?>) {
    val objectId: String? = json["id"] as String?
    val code: String? = json["code"] as String?
}
