/*
 * Shows a gender icon in a circle, and taps cycle through the values. It also exposes the value to
 * two-way data binding. The gender is not stored here: the getter and setter pass straight through
 * to the inner CircleGenderView. Changing the value tells the listener that the binding adapter at
 * the bottom installs.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.databinding.BindingAdapter
import android.databinding.InverseBindingListener
import android.databinding.InverseBindingMethod
import android.databinding.InverseBindingMethods
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Gender

@InverseBindingMethods(
        InverseBindingMethod(
                type = CircleGenderPicker::class,
                attribute = "gender"
        )
)
class CircleGenderPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : EditableView(context, attrs, defStyle) {

    internal var listener: InverseBindingListener? = null

    val genderView = CircleGenderView(context, attrs).apply {
        setLabelText(R.string.gender)
    }

    /**
     * Gives the inner gender circle the same layout as the picker.
     */
    override final fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        genderView.layoutParams = RelativeLayout.LayoutParams(params)
    }

    init {
        layoutParams?.let { genderView.layoutParams = RelativeLayout.LayoutParams(it) }
        addView(genderView)
        // This calls the final override below, which installs the tap handler at construction.
        setEditable(true)
    }

    var gender: Gender?
        get() {
            return genderView.gender
        }
        set(gender) {
            // Compares against the inner view's current value, so setting the same gender again
            // neither redraws nor notifies binding.
            if (this.gender != gender) {
                genderView.gender = gender
                listener?.onChange()
            }
        }

    final override fun setEditable(editable: Boolean) {
        // Tapping toggles between female and male; neutral switches to female
        setEditable(editable, View.OnClickListener {
            val gender = this.gender
            // With no gender set, taps do nothing, so a value must come from binding or code
            // first.
            gender?.let {
                when {
                    it == Gender.NEUTRAL -> this.gender = Gender.FEMALE
                    it == Gender.FEMALE -> this.gender = Gender.MALE
                    it == Gender.MALE -> this.gender = Gender.FEMALE
                }
            }
        })
    }
}

@BindingAdapter("genderAttrChanged")
fun setGenderListener(view: CircleGenderPicker, onchange: InverseBindingListener?) {
    view.listener = onchange
}
