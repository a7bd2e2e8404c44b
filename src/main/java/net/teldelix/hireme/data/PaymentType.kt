/*
 * Payment kinds, each with a numeric id and a string resource for its label.
 */
package net.teldelix.hireme.data

import android.support.annotation.StringRes
import net.teldelix.hireme.R

enum class PaymentType(val id: Int, @StringRes val labelResource: Int) {
    PER_HOUR(0, R.string.per_hour),
    In_TOTAL(1, R.string.in_total),
    BENEFITS(2, R.string.benefits),
    AS_AGREED(3, R.string.as_agreed);

    companion object {
        /**
         * Maps ids 0 to 3 to the constant with the same id; any other id, such as 4, throws
         * IllegalArgumentException.
         */
        fun fromInteger(paymentType: Int) = when (paymentType) {
            0 -> PaymentType.PER_HOUR
            1 -> PaymentType.In_TOTAL
            2 -> PaymentType.BENEFITS
            3 -> PaymentType.AS_AGREED
            else -> throw IllegalArgumentException("No such payment type id: ${paymentType.toString()}")
        }
    }

}
