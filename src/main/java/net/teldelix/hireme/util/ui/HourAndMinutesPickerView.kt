/*
 * Composite view that pairs two spinners, hours 0–99 and minutes 0–59, and exposes them together
 * as one two-way data-bound `values` property. Data binding calls setDateTimeListener for the
 * valuesAttrChanged attribute, which passes the listener to both spinners so that a change in
 * either one lets binding read `values` back. Every constructor runs initUI first, because every
 * other member reaches into the lateinit binding it creates.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.databinding.BindingAdapter
import android.databinding.DataBindingUtil
import android.databinding.InverseBindingListener
import android.databinding.InverseBindingMethod
import android.databinding.InverseBindingMethods
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import kotlin.jvm.JvmStatic

import net.teldelix.hireme.R
import net.teldelix.hireme.databinding.ViewHoursMinutesPickerBinding
import net.teldelix.hireme.util.HelperUtil

/**
 * With no method or event named, data binding reads the attribute through the `values` getter and
 * listens through the valuesAttrChanged adapter in the companion object.
 */
@InverseBindingMethods(InverseBindingMethod(type = HourAndMinutesPickerView::class, attribute = "values"))
class HourAndMinutesPickerView : LinearLayout {

    private lateinit var binding: ViewHoursMinutesPickerBinding
    private var valuesChangeListener: InverseBindingListener? = null

    /**
     * Both spinners get the same listener, so editing either field tells binding to re-read the
     * combined hours and minutes.
     */
    private fun setValuesChangeListener(listener: InverseBindingListener) {
        valuesChangeListener = listener

        binding.hourSpinner.valuesChangeListener = listener
        binding.minutesSpinner.valuesChangeListener = listener
    }

    constructor(context: Context) : super(context) {
        initUI(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initUI(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initUI(context)
    }

    private fun initUI(context: Context) {
        // attachToRoot is true, so the inflated spinners become children of this LinearLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_hours_minutes_picker, this, true)

        binding.hourSpinner.min = 0
        // Hours allow up to 99, so a value such as 36 is accepted; the `values` setter checks the
        // same bounds.
        binding.hourSpinner.max = 99
        binding.hourSpinner.setInfo(R.string.hours)

        binding.minutesSpinner.min = 0
        binding.minutesSpinner.max = 59
        binding.minutesSpinner.setInfo(R.string.minutes)
    }

    /**
     * The same message is shown on both spinners.
     */
    fun setError(error: String) {
        binding.hourSpinner.setError(error)
        binding.minutesSpinner.setError(error)
    }

    class HoursAndMinutesData(
        val hours: Int,
        val minutes: Int
    )

    /**
     * The getter always returns a new, non-null object built from the spinners. The setter ignores
     * null and checks each part on its own: (5, 75) sets hours to 5 and leaves minutes unchanged.
     */
    var values: HoursAndMinutesData?
        get() {
            val hours = binding.hourSpinner.value
            val minutes = binding.minutesSpinner.value
            return HoursAndMinutesData(hours, minutes)
        }
        set(values) {
            if (values != null) {
                if (values.hours >= 0 && values.hours <= 99)
                    binding.hourSpinner.value = values.hours
                if (values.minutes >= 0 && values.minutes <= 59)
                    binding.minutesSpinner.value = values.minutes
            }
        }

    /**
     * The separator's top padding is 60 dp when editable and 10 dp when read-only, converted to
     * pixels for this context, and it is set before the spinners switch mode.
     */
    fun setEditable(editable: Boolean) {
        if (editable) {
            binding.doublePoint.setPadding(0, HelperUtil.dpToPx(context, 60), 0, 0)
        } else {
            binding.doublePoint.setPadding(0, HelperUtil.dpToPx(context, 10), 0, 0)
        }
        binding.hourSpinner.setEditable(editable)
        binding.minutesSpinner.setEditable(editable)
    }

    companion object {
        @BindingAdapter("valuesAttrChanged")
        @JvmStatic
        fun setDateTimeListener(view: HourAndMinutesPickerView, valuesChange: InverseBindingListener) {
            view.setValuesChangeListener(valuesChange)
        }
    }
}
