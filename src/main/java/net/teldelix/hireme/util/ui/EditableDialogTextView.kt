/*
 * Base view that adds a TextView child to EditableDialogView, sizes it from an optional styled
 * attribute, and keeps the child's layout params in step with its own.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import net.teldelix.hireme.R

abstract class EditableDialogTextView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : EditableDialogView(context, attrs, defStyle) {

    val textView = TextView(context)

    init {
        // Layout params are usually absent during construction, so this copy runs only when they
        // already exist; later ones arrive through setLayoutParams.
        layoutParams?.let {
            textView.layoutParams = RelativeLayout.LayoutParams(it)
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.EditableDialogTextView, defStyle, 0)
        // -1 marks an unset attribute, so the text size is applied only when given, in pixels.
        val textSize = a.getDimensionPixelSize(0, -1)
        if (textSize >= 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        a.recycle()
        this.addView(textView)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        textView.layoutParams = RelativeLayout.LayoutParams(params)
    }

    // The error is shown on the inner TextView, not on this container.
    fun setError(text: CharSequence?) {
        textView.error = text
    }
}
