/*
 * Extends the Facebook login button so that, after the library's own configureButton setup, clicks
 * are passed to the optional onFbClickListener lambda, which does nothing while it is null.
 * Uniform padding taken from the button_padding dimension is then applied on all four sides.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.util.AttributeSet

import com.facebook.login.widget.LoginButton

import net.teldelix.hireme.R

class CustomFacebookLoginButton : LoginButton {

    var onFbClickListener: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun configureButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.configureButton(context, attrs, defStyleAttr, defStyleRes)

        setInternalOnClickListener { onFbClickListener?.invoke() }
        val padding = resources.getDimensionPixelSize(R.dimen.button_padding)
        setPadding(padding, padding, padding, padding)
    }
}
