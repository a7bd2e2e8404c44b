/*
 * Collects stateless view, formatting and premium-check helpers in a companion object so Java
 * callers can use them statically, beside an injectable singleton instance that holds no state of
 * its own. Most helpers act at once on the view or value passed in. The premium helpers instead
 * start a background fetch and act in its callback, so their effect on the screen arrives later. A
 * shared FlavorService instance gates the premium badge, and an atomic counter backs view ID
 * generation below API 17.
 */
package net.teldelix.hireme.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import android.widget.Toast
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Chat
import net.teldelix.hireme.data.Company
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.data.User
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.ui.AvatarView
import net.teldelix.hireme.util.ui.DialogFragmentFeatureIsPremiumOnly
import net.teldelix.hireme.util.ui.ProgressFragment
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Singleton
class HelperUtil {

    @Inject
    constructor() {
    }

    /**
     * URLSpan subclass that keeps a link clickable but draws it without an underline; the Parcel
     * constructor and CREATOR let it be rebuilt from a Parcel like its base class.
     */
    private class URLSpanNoUnderline : URLSpan {
        constructor(url: String) : super(url) {
        }

        constructor(p: Parcel) : super(p) {
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Runs after the base styling, so only the underline flag is cleared and the link
            // colour stays.
            ds.isUnderlineText = false
        }

        companion object {
            val CREATOR: Parcelable.Creator<URLSpanNoUnderline> = object : Parcelable.Creator<URLSpanNoUnderline> {
                override fun createFromParcel(source: Parcel): URLSpanNoUnderline {
                    return URLSpanNoUnderline(source)
                }

                override fun newArray(size: Int): Array<URLSpanNoUnderline?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        private val TAG = "HelperUtil"
        internal val flavorService = FlavorService()

        @JvmStatic
        fun safeFloat(o: Any?): Float {
            // Null maps to 0, and Int and Double are converted; any other type is cast to Float,
            // which throws ClassCastException for values such as a Long.
            return if (o == null) 0.0f else if (o is Int) o.toFloat() else if (o is Double) o.toFloat() else o as Float
        }

        @JvmStatic
        fun visible(visible: Boolean): Int {
            // GONE also frees the layout space, while visibleOrNot keeps the space by using
            // INVISIBLE.
            return if (visible) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun visibleOrNot(visible: Boolean): Int {
            return if (visible) View.VISIBLE else View.INVISIBLE
        }

        fun stripUnderlines(textView: TextView) {
            val textWithLinks = textView.text
            // Only Spannable text carries spans that can be rewritten; other text is left as it
            // is.
            if (textWithLinks is Spannable) {
                val s: Spannable = textWithLinks

                for (span in s.getSpans(0, s.length, URLSpan::class.java)) {
                    val start = s.getSpanStart(span)
                    val end = s.getSpanEnd(span)
                    // Each URLSpan is swapped for a no-underline span with the same URL over the
                    // same start and end, so the link text and target stay the same.
                    s.removeSpan(span)
                    val newSpan = URLSpanNoUnderline(
                            span.url)
                    s.setSpan(newSpan, start, end, 0)
                }
                // Assigning the text again makes the view pick up the replaced spans.
                textView.text = s
            }
        }

        fun tryPremiumOnlyChat(activity: Activity, currentEmployer: Employer?, initiateChat: Runnable) {
            // A null employer does nothing: no chat starts and no dialog is shown.
            if (currentEmployer != null) {
                val company = currentEmployer.company
                // A company already known to have public premium skips the background fetch.
                if (company != null && company.hasPublicPremium()) {
                    initiateChat.run()
                } else {
                    // Otherwise the premium flag is fetched in the background; true starts the
                    // chat, false shows the premium-only dialog, and fetch errors go to the
                    // callback with the given error string.
                    currentEmployer.fetchHasPublicPremiumInBackground(object : LegacyCleverFunctionCallback<Boolean>(activity, R.string.error_employer_data_fetch) {
                        override fun doneNoError(result: Boolean) {
                            if (result) {
                                initiateChat.run()
                            } else {
                                DialogFragmentFeatureIsPremiumOnly.newInstance(R.string.start_chat_premium_only)
                                        .show(activity.getFragmentManager(), "PremiumOnly")
                            }
                        }

                    })
                }
            }
        }


        fun dpToPx(ctx: Context, dp: Int): Int {
            val r = ctx.getResources()

            val m = r.getDisplayMetrics()
            // Scales by the display density, e.g. a density of 2.0 turns 10 dp into 20 px.
            val dpi = m.density
            // Rounds to the nearest pixel, e.g. density 1.5 and 3 dp gives 4.5, which rounds to 5
            // px.
            return Math.round(dp * dpi)
        }

        fun showErrorToast(activity: Activity, stringRessource: Int): String {
            val errorMessage = activity.getString(stringRessource)
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            // Dismisses any progress fragment so the error is not shown under a spinner; the
            // message is returned for the caller to log or reuse.
            ProgressFragment.dismiss(activity)
            return errorMessage
        }

        fun <T> equals(a: T?, b: T?): Boolean {
            // Two nulls count as equal; otherwise the result comes from a's equals.
            return if (a == null) b == null else a == b
        }

        /**
         * JvmOverloads adds a Java overload without isExpired, which then defaults to false.
         */
        @JvmOverloads
        fun processPremiumBadge(targetView: TextView, company: Company?, useMiniBadge: Boolean, isExpired: Boolean = false) {
            if (company != null) {
                company.checkIsPremiumInBackground(object : LegacyCleverFunctionCallback<Boolean?>("could not fetch premium status") {
                    override fun doneNoError(isPremium: Boolean?) {
                        // The badge is shown only for a confirmed true result outside the
                        // enterprise flavor; null or false clears it.
                        if (isPremium != null && isPremium && !flavorService.isEnterprise) {

                            val padding = targetView.context.getResources().getDimension(R.dimen.label_margin).toInt()
                            targetView.setCompoundDrawablePadding(padding)
                            // The mini badge goes on the left with an expired variant, and the
                            // full badge goes on the right.
                            if (useMiniBadge) {
                                if (isExpired) {
                                    targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.premium_badge_mini_expired, 0, 0, 0)
                                } else {
                                    targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.premium_badge_mini, 0, 0, 0)
                                }
                            } else {
                                targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.premium_badge, 0)
                            }
                        } else {
                            // Clearing padding and drawables removes a badge left from an earlier
                            // bind when the view is reused.
                            targetView.setCompoundDrawablePadding(0)
                            targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                })
            }
        }

        fun formatPayment(pay: Double): String {
            // Whole finite values print without decimals, so 12.0 gives "12€" and 12.5 gives
            // "12.50€". Infinity is kept out of the integer branch, and NaN fails the floor test.
            // The decimal separator follows the default locale.
            return if (pay == Math.floor(pay) && !java.lang.Double.isInfinite(pay))
                String.format("%d€", pay.toInt())
            else
                String.format("%.2f€", pay)
        }

        /**
         * Counter for the pre-API-17 path, starting at 1.
         */
        private val sNextGeneratedId = AtomicInteger(1)

        /*
         * Generates a value suitable for use in setId. On API 17+ this delegates to
         * View.generateViewId, below that a local counter is used.
         */
        fun generateViewId(): Int {
            if (Build.VERSION.SDK_INT < 17) {
                var result: Int
                var newValue: Int
                // The compare-and-set loop retries when another thread moved the counter between
                // get and set, so each caller gets its own value. The old value is returned, so
                // the first call returns 1 and leaves 2.
                do {
                    result = sNextGeneratedId.get()
                    // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                    newValue = result + 1
                    if (newValue > 0x00FFFFFF)
                        newValue = 1 // Roll over to 1, not 0.
                } while (!sNextGeneratedId.compareAndSet(result, newValue))
                return result
            } else
                return View.generateViewId()
        }


        fun setChatIcon(avatarView: AvatarView?, chat: Chat?, user: User?, resources: Resources?) {
            if (null != chat) {
                // With no avatar file for this user, the chat's bundled icon is decoded and shown
                // unrounded. A null avatarView makes every branch a no-op.
                val imageFile = chat.getChatAvatar(user)
                if (imageFile == null)
                    avatarView?.setImageBitmapNotRounded(BitmapFactory.decodeResource(resources, chat.getChatIconResource()))
                else {
                    avatarView?.setImageParseFile(imageFile)
                }
            } else {
                avatarView?.setImageParseFile(null)
            }
        }
    }

}
