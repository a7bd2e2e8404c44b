package net.teldelix.hireme.util.ui

import android.content.Context
import android.util.AttributeSet
import net.teldelix.hireme.data.Gender

/**
 * Stores a gender and shows its icon; setting null stores null but leaves the previously shown
 * image in place.
 */
class CircleGenderView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CircleImageView(ctx, attrs, defStyleAttr) {

    var gender: Gender? = null
        set(gender) {
            field = gender
            gender?.let {
                setImageResource(gender.iconResource)
            }
        }
}
