/*
 * Builds a confirm/cancel dialog whose whole configuration lives in the fragment's argument
 * Bundle. The factory methods create that Bundle and write the title, button labels, message and
 * optionally an id and a negative flag into it. onCreateDialog then reads these back through the
 * private accessors to build an AlertDialog. A positive click goes to an attached OnClickListener
 * if one was given, otherwise to the hosting ConfirmationDialogListenerActivity keyed by the id.
 * The accessors assume arguments is non-null, so instances must come from newInstance.
 */
package net.teldelix.hireme.util.ui

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

import net.teldelix.hireme.R
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.error.ErrorHandler

class ConfirmationDialogFragment : DialogFragment() {

    /**
     * Receives positive clicks in place of the activity; only the listener-taking factories assign
     * it.
     */
    private var listener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnCancelListener? = null

    private fun setTitle(title: Int) {
        arguments.putInt(ARG_KEY_TITLE, title)
    }

    /**
     * A stored title of 0, the factories' default, yields null, so onCreateDialog leaves the title
     * off.
     */
    private fun getTitle(): CharSequence? = arguments.getInt(ARG_KEY_TITLE).let { if (it == 0) null else getText(it) }

    /**
     * Both setMessage and setMessageRes overwrite the is-string flag, so whichever ran last picks
     * the source; a null resource text becomes an empty string.
     */
    private val message: CharSequence
        get() = if (arguments.getBoolean(ARG_KEY_MESSAGE_IS_STRING)) {
            arguments.getString(ARG_KEY_MESSAGE_STRING)
        }
        else {
            getText(arguments.getInt(ARG_KEY_MESSAGE_INT)) ?: ""
        }

    private fun setPosButtonLabel(label: Int) {
        arguments.putInt(ARG_KEY_POSITIVE_BUTTON, label)
    }

    private fun getPosButtonLabel(): CharSequence = getText(arguments.getInt(ARG_KEY_POSITIVE_BUTTON))

    // Dialog identifier reported back to the listening activity
    private var id: String?
        get() = arguments.getString(ARG_KEY_ID)
        set(id) = arguments.putString(ARG_KEY_ID, id)

    // Whether a click on the negative button is reported to the activity
    private var negative: Boolean
        get() = arguments.getBoolean(ARG_KEY_NEGATIVE)
        set(handlesNegative) = arguments.putBoolean(ARG_KEY_NEGATIVE, handlesNegative)

    private fun setNegButtonLabel(label: Int) {
        arguments.putInt(ARG_KEY_NEGATIVE_BUTTON, label)
    }

    private fun getNegButtonLabel(): CharSequence = getText(arguments.getInt(ARG_KEY_NEGATIVE_BUTTON))


    private fun setMessage(message: String) {
        arguments.putString(ARG_KEY_MESSAGE_STRING, message)
        arguments.putBoolean(ARG_KEY_MESSAGE_IS_STRING, true)
    }


    private fun setMessageRes(messageRes: Int) {
        arguments.putInt(ARG_KEY_MESSAGE_INT, messageRes)
        arguments.putBoolean(ARG_KEY_MESSAGE_IS_STRING, false)
    }


    /**
     * Shows under the fixed TAG; an IllegalStateException from the fragment transaction is logged
     * instead of propagating to the caller.
     */
    fun show(manager: FragmentManager) {
        try {
            show(manager, TAG)
        }
        catch (exc: IllegalStateException) {
            ErrorHandler.logException(exc)
        }

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)

        val textView = TextView(activity)
        // getDimension returns pixels as a float and toInt truncates it, so 16.5 px becomes 16.
        val padding = resources.getDimension(R.dimen.dialog_fragment_text_padding).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.isClickable = true

        // The message is parsed as HTML, so markup and links in it are rendered;
        // LinkMovementMethod makes those links tappable.
        textView.text = Html.fromHtml(message.toString())

        textView.movementMethod = LinkMovementMethod.getInstance()
        HelperUtil.stripUnderlines(textView)

        // Both buttons are always added, and the negative one routes to onCancel so that a tap and
        // a framework cancel share one path.
        builder.setView(textView)
                .setPositiveButton(getPosButtonLabel())
                { dialog, which -> onPositive(dialog, which) }
                .setNegativeButton(getNegButtonLabel())
                { dialog, _ -> onCancel(dialog) }

        val title = getTitle()
        if (title != null)
            builder.setTitle(title)

        return builder.create()
    }

    /**
     * An attached listener takes precedence; only without one is the activity told POSITIVE.
     */
    private fun onPositive(dialog: DialogInterface?, which: Int) {
        if (this@ConfirmationDialogFragment.listener != null) {
            this@ConfirmationDialogFragment.listener!!.onClick(dialog, which)
        }
        else {
            this@ConfirmationDialogFragment.onClick(ConfirmationButton.POSITIVE)
        }
    }

    /**
     * Runs both for the negative button and for a framework cancel, with super first. The activity
     * hears NEGATIVE only when the negative flag is set: newInstance(msg, ok, cancel, "delete")
     * leaves it false, so that cancel goes unreported.
     */
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        if (negativeListener != null) {
            negativeListener!!.onCancel(dialog)
        }
        else if (this@ConfirmationDialogFragment.negative) {
            this@ConfirmationDialogFragment.onClick(ConfirmationButton.NEGATIVE)
        }
    }


    /**
     * Needs an activity implementing ConfirmationDialogListenerActivity and a non-null id; when
     * either is missing, the error is passed to ErrorHandler rather than thrown.
     */
    private fun onClick(which: ConfirmationButton) {
        val act = activity
        val id = this@ConfirmationDialogFragment.id
        if (act is ConfirmationDialogListenerActivity && id != null) {
            act.onConfirmationButtonClicked(which, id)
        }
        else {
            ErrorHandler.handleException(act, NullPointerException("the onClickListener was null and getActivity() returned either a null-pointer, the the activity was not a ConfirmationDialogListenerActivity or the id was not set"))
        }
    }


    companion object {
        /**
         * TAG is the fragment-manager tag used by show; the ARG_KEY constants name the Bundle
         * entries that the accessors read and write.
         */
        const val TAG = "ConfirmationDialogFragment"

        val ARG_KEY_TITLE = "title_conf_dialog"
        val ARG_KEY_MESSAGE_INT = "messageInt"
        val ARG_KEY_MESSAGE_STRING = "messageString"
        val ARG_KEY_MESSAGE_IS_STRING = "messageIsString"
        val ARG_KEY_POSITIVE_BUTTON = "posButtonLabel"
        val ARG_KEY_NEGATIVE_BUTTON = "negButtonLabel"
        val ARG_KEY_ID = "dialogId"
        val ARG_KEY_NEGATIVE = "negativeButtonIsHandled"


        /**
         * Listener-based variants store no id, so their positive clicks depend on the listener
         * field.
         */
        @JvmOverloads
        fun newInstance(message: Int, posButtonLabel: Int, negButtonLabel: Int, title: Int = 0, listener: DialogInterface.OnClickListener): ConfirmationDialogFragment {
            val cdf = newInstance(message, posButtonLabel, negButtonLabel, title)
            cdf.listener = listener
            return cdf
        }

        @JvmOverloads
        fun newInstance(message: String, posButtonLabel: Int, negButtonLabel: Int, title: Int = 0, listener: DialogInterface.OnClickListener): ConfirmationDialogFragment {
            val cdf = newInstance(message, posButtonLabel, negButtonLabel, title)
            cdf.listener = listener
            return cdf
        }


        /**
         * Id-based variants report to the activity; hasNegative defaults to false, so negative
         * clicks are reported only on request.
         */
        @JvmOverloads
        fun newInstance(message: Int, posButtonLabel: Int, negButtonLabel: Int, title: Int, id: String, hasNegative: Boolean = false): ConfirmationDialogFragment {
            val cdf = newInstance(message, posButtonLabel, negButtonLabel, title)
            cdf.id = id
            cdf.negative = hasNegative
            return cdf
        }

        @JvmOverloads
        fun newInstance(message: String, posButtonLabel: Int, negButtonLabel: Int, title: Int = 0, id: String, hasNegative: Boolean = false): ConfirmationDialogFragment {
            val cdf = newInstance(message, posButtonLabel, negButtonLabel, title)
            cdf.id = id
            cdf.negative = hasNegative
            return cdf
        }


        /**
         * Shorthand that passes title 0, which means no title.
         */
        @JvmOverloads
        fun newInstance(message: Int, posButtonLabel: Int, negButtonLabel: Int, id: String, hasNegative: Boolean = false): ConfirmationDialogFragment
                = newInstance(message, posButtonLabel, negButtonLabel, 0, id, hasNegative)


        /**
         * Creates the arguments Bundle before any setter runs, since every accessor writes into
         * it.
         */
        private fun newInstance(posButtonLabel: Int, negButtonLabel: Int, title: Int): ConfirmationDialogFragment {
            val cdf = ConfirmationDialogFragment()
            cdf.arguments = Bundle()

            cdf.setPosButtonLabel(posButtonLabel)
            cdf.setNegButtonLabel(negButtonLabel)
            cdf.setTitle(title)

            return cdf
        }

        private fun newInstance(message: String, posButtonLabel: Int, negButtonLabel: Int, title: Int = 0): ConfirmationDialogFragment {
            val cdf = newInstance(posButtonLabel, negButtonLabel, title)
            cdf.setMessage(message)

            return cdf
        }

        private fun newInstance(message: Int, posButtonLabel: Int, negButtonLabel: Int, title: Int = 0): ConfirmationDialogFragment {
            val cdf = newInstance(posButtonLabel, negButtonLabel, title)
            cdf.setMessageRes(message)

            return cdf
        }
    }
}
