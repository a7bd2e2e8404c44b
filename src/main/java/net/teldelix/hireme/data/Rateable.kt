/*
 * Contract for objects exposing a mutable ratingCounter and rating value.
 */
package net.teldelix.hireme.data

interface Rateable {
    var ratingCounter: Int
    var rating: Double
}
