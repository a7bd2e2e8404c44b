/*
 * Numeric up/down input made of an EditText between an up and a down button. Every way of changing
 * it (either button, typing, or assigning value in code) goes through the value setter. That
 * setter clamps the number to min..max, rewrites the text only when it differs, and notifies the
 * two-way binding listener. Because max and min both start at 0 and clamping checks max first, max
 * must be raised before min or value is set; otherwise both collapse to 0, for example min = 5 on
 * a fresh spinner leaves value at 0.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.InverseBindingListener
import android.support.annotation.StringRes
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import kotlin.math.log10

import net.teldelix.hireme.R
import net.teldelix.hireme.databinding.ViewCustomSpinnerBinding
import net.teldelix.hireme.util.MyLog

class CustomSpinner : LinearLayout {

	private lateinit var binding: ViewCustomSpinnerBinding

	companion object {
		const val TAG = "CustomSpinner"
	}

	var max = 0
		set(newValue) {
			// The digit count is floor(log10(max)) + 1, so 250 gives 3 and 1000 gives 4.
			field = newValue
			// limit input length to the number of digits of the maximum
			binding.editText.filters = arrayOf(InputFilter.LengthFilter((log10(newValue.toDouble()) + 1).toInt()))
			// Lowering max below the current value pulls the value down through its own setter, so
			// the text and listener update too.
			if (value > newValue) {
				value = newValue
			}
		}

	var min = 0
		set(newValue) {
			field = newValue
			// Raising min above the current value pushes it up, but the value setter still caps it
			// at max.
			if (value < newValue) {
				value = newValue
			}
		}

	var value = 0
		set(newValue) {
			MyLog.d(TAG, "setting value $newValue")
			val oldValue = field
			// With min 1 and max 10, assigning 15 stores 10 and assigning -3 stores 1.
			field = when {
				newValue > max -> max
				newValue < min -> min
				else           -> newValue
			}
			// Only a real change touches the text and the listener. This also ends the loop where
			// setText re-enters through afterTextChanged with the same number.
			if (oldValue != field) {
				val newValueStr = field.toString()
				MyLog.d(TAG, "onChange with new value $newValueStr" + "    old value: $oldValue")
				// Skipping identical text avoids a redundant setText and a second pass through the
				// TextWatcher.
				if (newValueStr != binding.editText.text.toString()) {
					binding.editText.setText(newValueStr)
				}
				valuesChangeListener?.onChange()
			}
		}

	/**
	 * Called after each accepted change so two-way data binding can read the new value back.
	 */
	var valuesChangeListener: InverseBindingListener? = null

	private var editable = true

	constructor(context: Context) : super(context) {
		initUI(context)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initUI(context)
	}

	constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
		initUI(context)
	}

	private fun initUI(context: Context) {
		binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_custom_spinner, this, true)
		val up: ImageButton = binding.upButton
		val down: ImageButton = binding.downButton
		val text: EditText = binding.editText

		up.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Empty or non-numeric text counts as -1, so up yields 0 before clamping.
				value = (text.text.toString().toIntOrNull() ?: -1) + 1
			}

		})
		down.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Empty or non-numeric text counts as 1, so down yields 0 before clamping.
				value = (text.text.toString().toIntOrNull() ?: 1) - 1
			}
		})
		text.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun afterTextChanged(s: Editable?) {
				// Typed text goes through the same clamp; empty or non-numeric text becomes 0 and
				// is then raised to min if needed.
				value = text.text.toString().toIntOrNull() ?: 0
			}
		})
	}

	fun setEditable(editable: Boolean) {
		this.editable = editable
		// The flag is passed to the layout's binding variable; this view itself only keeps a copy.
		binding.editable = editable
	}

	fun setError(error: String) {
		binding.editText.error = error
	}

	fun setInfo(@StringRes infoText: Int) {
		binding.spinnerInfo.setText(infoText)
	}
}
