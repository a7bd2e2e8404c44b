/*
 * Lists the nine job categories. Each category pairs a numeric id with a label string and three
 * drawables: active, filled and map icons. Through labelResource and iconResource it implements
 * TextWithIconAdapter.TextAndIconObject, so a category can be shown as a label-and-icon item. The
 * companion turns stored ids back into constants.
 */
package net.teldelix.hireme.data

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import net.teldelix.hireme.R
import net.teldelix.hireme.util.ui.TextWithIconAdapter

enum class JobCategory private constructor(val id: Int, @field:StringRes
override val labelResource: Int, @param:DrawableRes
@field:DrawableRes
override val iconResource: Int, @param:DrawableRes
@field:DrawableRes
val iconResourceFilled: Int, @param:DrawableRes
@field:DrawableRes
val mapIconResource: Int) : TextWithIconAdapter.TextAndIconObject {
    /**
     * The first argument is the numeric id sent to the cloud function when an offer is published.
     * Ids must stay unique and must match the cases in fromInteger.
     */
    CATERING(0, R.string.category_label_catering, R.drawable.p0_active, R.drawable.p0_filled, R.drawable.p0_map),
    EVENT_AND_PROMOTION(1, R.string.category_label_event_and_promotion, R.drawable.p1_active, R.drawable.p1_filled, R.drawable.p1_map),
    SALES(2, R.string.category_label_sales, R.drawable.p2_active, R.drawable.p2_filled, R.drawable.p2_map),
    TEACHING(3, R.string.category_label_teaching, R.drawable.p3_active, R.drawable.p3_filled, R.drawable.p3_map),
    VOLUNTEERING(4, R.string.category_label_volunteering, R.drawable.p4_active, R.drawable.p4_filled, R.drawable.p4_map),
    OFFICE_AND_IT(5, R.string.category_office_and_it, R.drawable.p5_active, R.drawable.p5_filled, R.drawable.p5_map),
    STOCK_AND_TRANSPORT(6, R.string.category_label_stock_and_transport, R.drawable.p6_active, R.drawable.p6_filled, R.drawable.p6_map),
    HOUSE_AND_GARDEN(7, R.string.category_label_house_and_garden, R.drawable.p7_active, R.drawable.p7_filled, R.drawable.p7_map),
    CLEANING(8, R.string.category_label_cleaning, R.drawable.p8_active, R.drawable.p8_filled, R.drawable.p8_map);

    companion object {
        /**
         * This is a fixed number and does not read values().size, so it must be changed by hand
         * whenever a category is added or removed.
         */
        fun size(): Int {
            return 9
        }

        /**
         * Matches on the explicit id, not the ordinal, although the two currently coincide: 5
         * gives OFFICE_AND_IT. Any other value, such as -1 or 9, throws IllegalArgumentException.
         */
        fun fromInteger(category: Int): JobCategory {
            when (category) {
                0 -> return CATERING
                1 -> return EVENT_AND_PROMOTION
                2 -> return SALES
                3 -> return TEACHING
                4 -> return VOLUNTEERING
                5 -> return OFFICE_AND_IT
                6 -> return STOCK_AND_TRANSPORT
                7 -> return HOUSE_AND_GARDEN
                8 -> return CLEANING
            }
            throw IllegalArgumentException("No such category id: " + category)
        }
    }
}
