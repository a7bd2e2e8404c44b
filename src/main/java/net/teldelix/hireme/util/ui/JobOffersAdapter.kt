/*
 * Base list adapter for rows that show a job offer, for any item type that can supply one through
 * HasJobOffer. newViewHolder wraps a row view in a JobOfferViewHolder, and fillInterface hands the
 * item's offer to that holder. When the item or its offer is null, the row's views are not
 * touched.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import net.teldelix.hireme.R
import net.teldelix.hireme.data.JobOffer

abstract class JobOffersAdapter<U : JobOffersAdapter.HasJobOffer>
(context: Context, @LayoutRes layoutResource: Int) : ViewHolderAdapter<JobOffersAdapter.JobOfferViewHolder, U>(context, layoutResource) {

    interface HasJobOffer {
        val jobOffer: JobOffer?
    }

    override fun newViewHolder(rootView: View): JobOfferViewHolder {
        return JobOfferViewHolder(rootView)
    }

    override fun fillInterface(rootView: View, holder: JobOfferViewHolder, item: U?) {
        item?.jobOffer?.let { holder.fillInterface(it) }
    }

    /**
     * Views are looked up once, at construction. The nullable fields may be missing from a row
     * layout, but jobTitle, line2 and both circular views must exist in every layout used, or
     * construction fails.
     */
    open class JobOfferViewHolder(rootView: View) {
        var categoryIcon: ImageView? = rootView.findViewById(R.id.category_icon)
        var categoryIconLayout: RelativeLayout? = rootView.findViewById(R.id.surrounding_layout_for_category)
        var jobTitle: TextView = rootView.findViewById(R.id.job_title)
        var line1: TextView? = rootView.findViewById(R.id.line1)
        var line2: TextView = rootView.findViewById(R.id.line2)
        var line3: TextView? = rootView.findViewById(R.id.line3)
        var jobType: JobTypeTextView? = rootView.findViewById(R.id.job_type)
        var circularTextView: TextView = rootView.findViewById(R.id.circular_textview)
        var circularTextViewLabel: TextView = rootView.findViewById(R.id.circular_textview_label)
        var statusIcon: ImageView? = rootView.findViewById(R.id.offer_status_icon)

        /**
         * Open so subclasses can fill more views. An offer without a category gets the p6_active
         * fallback icon, and the icon layout is made visible either way. The title colour is set
         * explicitly on every fill.
         */
        open fun fillInterface(offer: JobOffer) {
            val red = offer.category?.iconResource
            if (red != null) {
                categoryIcon?.setImageResource(red)
                categoryIconLayout?.visibility = View.VISIBLE
            } else {
                categoryIcon?.setImageResource(R.drawable.p6_active)
                categoryIconLayout?.visibility = View.VISIBLE
            }

            jobTitle.text = offer.title
            jobTitle.setTextColor(ContextCompat.getColor(jobTitle.context, android.R.color.primary_text_light))
            jobType?.setJobType(offer.jobType)
        }

        /**
         * Longer strings get smaller text: length 7 gets 14 sp, length 8 gets 12 sp, and every
         * other length, longer ones included, gets 16 sp.
         */
        private fun getCircularTextSize(length: Int): Float {
            return when(length) {
                7 -> 14f
                8 -> 12f
                else -> 16f
            }
        }

        fun setCircularTextViewText(str: String) {
            circularTextView.text = str
            circularTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCircularTextSize(str.length))
            // The circular background is applied only for non-empty text; an empty string keeps
            // whatever background the view already had.
            if (str.isNotEmpty()) {
                circularTextView.setBackgroundResource(R.drawable.circular_textview_design)

            }
        }
    }
}
