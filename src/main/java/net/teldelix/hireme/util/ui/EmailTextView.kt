/*
 * TextView whose emailText setter turns email addresses in the text into links without underlines.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.widget.TextView

import net.teldelix.hireme.util.HelperUtil

class EmailTextView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TextView(ctx, attrs, defStyle) {

	var emailText: CharSequence?
		get() = text
		set(value) {
			setText(value)
			// Linkify must run before HelperUtil.stripUnderlines, because the link spans have to
			// exist before they can be changed.
			Linkify.addLinks(this, Linkify.EMAIL_ADDRESSES)
			HelperUtil.stripUnderlines(this)
		}
}
