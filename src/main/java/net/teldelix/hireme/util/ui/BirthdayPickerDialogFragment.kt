package net.teldelix.hireme.util.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import java.util.Calendar

/**
 * Date dialog for a birthday: starts at the given birthday (or 20 years ago) and allows no date
 * after today. The picked day goes to the listener.
 */
class BirthdayPickerDialogFragment : DialogFragment() {

    interface BirthdayChangedListener {
        fun onChanged(calendar: Calendar?)
    }

    private var birthday: Calendar? = null
    private var listener: BirthdayChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The birthday and listener are not restored, so a recreated dialog closes.
        if (listener == null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = birthday ?: Calendar.getInstance().apply { add(Calendar.YEAR, -20) }
        val dialog = DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val picked = Calendar.getInstance()
            picked.clear()
            picked.set(year, month, day)
            listener?.onChanged(picked)
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.maxDate = System.currentTimeMillis()
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(birthday: Calendar?, listener: BirthdayChangedListener): BirthdayPickerDialogFragment {
            val fragment = BirthdayPickerDialogFragment()
            fragment.birthday = birthday
            fragment.listener = listener
            return fragment
        }
    }
}
