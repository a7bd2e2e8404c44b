/*
 * Shows a person's age, worked out from a stored birthday, in a circular text view and lets the
 * user pick a new birthday in a dialog. Every change to the birthday goes through one setter,
 * whatever its source. That setter updates the age text, clears any error and tells two-way data
 * binding that the value changed. The binding adapter at the bottom supplies that listener.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.databinding.BindingAdapter
import android.databinding.InverseBindingListener
import android.databinding.InverseBindingMethod
import android.databinding.InverseBindingMethods
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import net.teldelix.hireme.R
import net.teldelix.hireme.util.DateUtil
import java.util.Calendar

/**
 * Since no event is named, the binding library reads the value through getBirthday and listens
 * through the birthdayAttrChanged adapter below.
 */
@InverseBindingMethods(
        InverseBindingMethod(
                type = CircleBirthdayPicker::class,
                attribute = "birthday"
        )
)
class CircleBirthdayPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : EditableDialogView(context, attrs, defStyle) {

    internal var listener: InverseBindingListener? = null

    val ageView = CircleTextView(context, attrs).apply {
        setLabelText(R.string.years)
    }

    override final fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        // Copies the picker's params onto the inner circle so it takes the same size.
        ageView.layoutParams = RelativeLayout.LayoutParams(params)
    }

    init {
        // Copies params that already exist during construction, so the circle matches before any
        // later setLayoutParams call.
        layoutParams?.let { ageView.layoutParams = RelativeLayout.LayoutParams(it) }
        addView(ageView)
        setEditable(true)
    }

    var birthday: Calendar? = null
        set(date) {
            // This guard keeps binding from being told again when it writes back the value it just
            // read, which would otherwise loop.
            if (field != date) {
                field = date
                ageView.setText(DateUtil.getAge(date?.time).toString())
                // A newly chosen date clears any error shown on the age circle.
                ageView.setError(null)
                listener?.onChange()
            }
        }

    override fun showDialog() {
        // The dialog starts from the current birthday, and its callback assigns through the
        // setter, so the age, the error and binding all update together.
        BirthdayPickerDialogFragment.newInstance(birthday, object : BirthdayPickerDialogFragment.BirthdayChangedListener {
            override fun onChanged(calendar: Calendar?) {
                birthday = calendar
            }
        }).show(fragmentManager, "BirthdayPicker.BirthdayPickerDialog")
    }

    fun setError(msg: String) {
        ageView.setError(msg)
    }

}

@BindingAdapter("birthdayAttrChanged")
fun setBirthdayListener(view: CircleBirthdayPicker, onchange: InverseBindingListener?) {
    view.listener = onchange
}
