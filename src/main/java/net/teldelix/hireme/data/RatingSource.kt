/*
 * A rating calls this after its completion is saved, to drop itself from this source's open
 * ratings.
 */
package net.teldelix.hireme.data

interface RatingSource {

    fun removeOpenRating(rating: Rating<*, *>?)
}
