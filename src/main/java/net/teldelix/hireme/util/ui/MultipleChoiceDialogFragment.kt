/*
 * Shows a multiple-choice dialog whose title, item labels and initial checked states come from the
 * fragment arguments, and reports the final checked states to the registered listener when OK is
 * pressed.
 */
package net.teldelix.hireme.util.ui

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle

class MultipleChoiceDialogFragment : DialogFragment() {

    /**
     * Null until setOnPickedListener is called; if it is still null when OK is pressed, the choice
     * is silently dropped.
     */
    private var onPickedListener: OnPickedListener? = null

    fun setOnPickedListener(onPickedListener: OnPickedListener) {
        this.onPickedListener = onPickedListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        val groupNames = arguments.getStringArray(KEY_NAMES)
        // The item click handler edits this array in place and the OK handler passes the same
        // array on, so its indices match the names array; Cancel never notifies the listener.
        val checked = arguments.getBooleanArray(KEY_IS_CHECKED)
        val titleRes = arguments.getString(KEY_TITLE)

        builder.setTitle(titleRes)
                .setMultiChoiceItems(groupNames, checked, { dialog, which, isChecked -> checked[which] = isChecked })
                .setPositiveButton(android.R.string.ok, { dialog, id ->
                    onPickedListener?.onPicked(checked)
                })
                .setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    interface OnPickedListener {
        public fun onPicked(groups: BooleanArray)
    }

    companion object {
        private val TAG = "MultipleChoiceDialogFragment"

        const val KEY_TITLE = "title"
        const val KEY_NAMES = "names"
        const val KEY_IS_CHECKED = "isChecked"
    }
}
