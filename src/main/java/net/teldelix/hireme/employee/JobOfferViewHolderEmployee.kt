/*
 * Binds one job offer into a list row on the employee side: company name, start time, location,
 * payment circle and an expired tint. Rows are recycled, so each bind resets colors a previous
 * bind may have set, restoring the title color captured on the first bind for offers shown as not
 * expired. The company name is fetched in the background, and boundOffer stops a late result from
 * being written into a row already bound to another offer. With showNeverExpired set, expired
 * offers are drawn without the tint.
 */
package net.teldelix.hireme.employee

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Company
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.PaymentType
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.error.LegacyCleverGetCallback
import net.teldelix.hireme.util.ui.JobOffersAdapter

class JobOfferViewHolderEmployee @JvmOverloads constructor(rootView: View, val showNeverExpired: Boolean = false) : JobOffersAdapter.JobOfferViewHolder(rootView) {
    /**
     * Holds the title color from before any expired tint, so recycled rows can be restored. It
     * is captured on the first bind, before any tint is applied.
     */
    private var defaultTextColor: Int? = null

    /**
     * The offer from the latest fillInterface call, compared by identity when the company fetch
     * completes.
     */
    private var boundOffer: JobOffer? = null

    override fun fillInterface(offer: JobOffer) {
        super.fillInterface(offer)
        boundOffer = offer
        if (null == defaultTextColor) {
            defaultTextColor = jobTitle.currentTextColor
        }

        val showExpired = offer.isExpired && !showNeverExpired

        val employer = offer.employer
        if (employer != null) {
            line1?.let {
                // Cleared first so a recycled row does not keep the previous offer's company name
                // while the fetch runs.
                it.text = ""
                it.setTextColor(ContextCompat.getColor(it.context, android.R.color.primary_text_light))
                val company = offer.company
                company?.fetchIfNeededInBackground(object : LegacyCleverGetCallback<Company>("could not fetch company data") {
                    override fun doneNoError(company: Company) {
                        // If the row was rebound in the meantime, boundOffer is a different object
                        // and the result is dropped.
                        if (boundOffer === offer) it.text = company.name
                    }
                })
                HelperUtil.processPremiumBadge(it, offer.company, true, showExpired)
            }
        } else {
            // Deleted employer: line1 and the title get fixed warning colors. The restore branch
            // below skips both in this case so the warning survives, but an expired offer's tint
            // still overrides them.
            line1?.setText(R.string.employer_account_deleted_short)
            line1?.setTextColor(Color.parseColor("#880000"))
            jobTitle.setTextColor(Color.parseColor("#55666666"))
        }

        line2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar, 0, 0, 0)
        line2.compoundDrawablePadding = line2.context.resources.getDimension(R.dimen.label_margin).toInt()
        line2.text = DateUtil.formatDateWithTime(line2.context, offer.startTime)

        line3?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, 0, 0)
        line3?.compoundDrawablePadding = line3?.context?.resources?.getDimension(R.dimen.label_margin)?.toInt() ?: 0
        line3?.text = offer.locationName

        if (showExpired) {
            if (null == defaultTextColor) {
                defaultTextColor = jobTitle.currentTextColor
            }
            val expiredColor = ContextCompat.getColor(jobTitle.context, R.color.expired_job_offer)

            jobTitle.setTextColor(expiredColor)
            categoryIcon?.setColorFilter(expiredColor)
            line1?.setTextColor(expiredColor)
            line2.setTextColor(expiredColor)
            line3?.setTextColor(expiredColor)
            circularTextView.setTextColor(expiredColor)
            circularTextView.setBackgroundColor(expiredColor)
            circularTextViewLabel.setTextColor(expiredColor)
            jobType?.setExpiredTint(expiredColor, R.drawable.textview_bg_soft_highlight1)
        } else {
            categoryIcon?.clearColorFilter()
            jobType?.clearExpiredTint()
            // Undoes an earlier expired bind. For example, a row first bound to an expired offer
            // and then to a current one gets its captured title color back on the text and on the
            // circle background.
            defaultTextColor?.let { c ->
                if (employer != null) jobTitle.setTextColor(c)
                if (employer != null) line1?.setTextColor(c)
                line2.setTextColor(c)
                line3?.setTextColor(c)
                circularTextView.setTextColor(c)
                circularTextView.setBackgroundColor(c)
                circularTextViewLabel.setTextColor(c)
            }
        }

        val pt = offer.paymentType
        circularTextViewLabel.setText(pt?.labelResource ?: 0)
        // BENEFITS and AS_AGREED replace the circle's background with a drawable and show no text.
        // Every other type, and a null type, shows paymentFormatted over the color background set
        // above.
        if (pt == PaymentType.BENEFITS) {
            circularTextView.setBackgroundResource(R.drawable.benefits_white_circle)
            setCircularTextViewText("")
        } else if (pt == PaymentType.AS_AGREED) {
            circularTextView.setBackgroundResource(R.drawable.as_agreed_white_circle)
            setCircularTextViewText("")
        } else {
            setCircularTextViewText(offer.paymentFormatted)
        }
    }
}
