package net.teldelix.hireme.util.ui

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import net.teldelix.hireme.R
import net.teldelix.hireme.data.JobOffer

/**
 * Determines how an offer should be displayed based on it's status.
 * Sets the TextView background and text color and uses it to display that an offer is closed;
 * the TextView is hidden for active offers.
 */
object OfferStatusHelper {
    private val TAG = "JobOfferStatusHelper"

    /**
     * Every inactive offer reads "closed". Expired ones get the highlight look and the rest get
     * the rejected look with white text. Active offers hide the view with GONE, so it takes no
     * layout space.
     */
    fun updateStatus(context: Context, textView : TextView, offer : JobOffer) {
        if (!offer.isActive) {
            textView.visibility = View.VISIBLE
            if (offer.isExpired) {
                setLook(textView, R.string.closed, color(context, R.color.expired_job_offer), R.drawable.textview_bg_soft_highlight1)
            } else {
                setLook(textView, R.string.closed, color(context, android.R.color.white), R.drawable.textview_bg_rejected)
            }
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Resolves a color resource to a color int through ContextCompat, since setLook expects the
     * resolved value.
     */
    @ColorInt
    private fun color(context: Context, @ColorRes color: Int) : Int {
        return ContextCompat.getColor(context, color)
    }

    /**
     * Expects a resolved color int, not a color resource id.
     */
    private fun setLook(textView: TextView, @StringRes string: Int, @ColorInt color: Int, @DrawableRes drawable: Int) {
        textView.setBackgroundResource(drawable)
        textView.setTextColor(color)
        textView.setText(string)
    }
}
