/*
 * Represents a stored rating from a source to a rateable target, keeping the score, a completion
 * flag and the job offer in delegated Parse properties.
 */
package net.teldelix.hireme.data

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.SaveCallback

abstract class Rating<S, T> : IdentifiableParseObject() where S : ParseObject, S : RatingSource, T : ParseObject, T : Rateable {

    companion object {
        const val KEY_RATING = "rating"

        const final val MAX_RATING = 5
    }

    var source by ParseDelegate<S>()

    var target by ParseDelegate<T>()

    var completed by ParseDelegateWithDefault { false }

    var rating: Int
        get() = getInt(KEY_RATING)
        set(rating) = put(KEY_RATING, rating)

    var jobOffer by ParseDelegate<JobOffer>()

    /**
     * Sets the score and flag before saving. Only a successful save removes this rating from the
     * source's open ratings, and the caller's callback runs either way with the error or null.
     */
    fun completeInBackground(ratingVal: Int, callback: SaveCallback) {
        rating = ratingVal
        completed = true
        saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e == null) {
                    source?.removeOpenRating(this@Rating)
                }
                callback.done(e)
            }
        })
    }
}
