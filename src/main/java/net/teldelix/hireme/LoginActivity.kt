/*
 * Login screen that checks email and password locally, then hands the credentials, or a Facebook
 * login, to a UserInitProcess taken from the launching intent. Facebook results come back through
 * onActivityResult and are forwarded to ParseFacebookUtils. A nested dialog fragment asks for an
 * email and requests a Parse password reset.
 */
package net.teldelix.hireme

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.parse.ParseFacebookUtils
import com.parse.ParseUser

import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.UserInitProcess
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.ui.CustomFacebookLoginButton
import net.teldelix.hireme.util.ui.EnterDataDialogFragment
import net.teldelix.hireme.util.ui.ProgressFragment

class LoginActivity : AppCompatActivity() {

    /**
     * Re-read from the intent on every access; when the extra is absent, each access builds a new
     * UserInitProcess, so no state carries between calls.
     */
    val initProcess: UserInitProcess
        get() =
            intent.getParcelableExtra<UserInitProcess>("net.teldelix.hireme.UserInitProcess") ?: UserInitProcess()

    override fun onCreate(savedInstanceState: Bundle?) {
        MyLog.v(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Keeps the soft keyboard closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        val password = findViewById(R.id.password) as EditText
        // The password field keeps the default typeface while its text is masked by the
        // transformation method.
        password.typeface = Typeface.DEFAULT
        password.transformationMethod = PasswordTransformationMethod()
        val facebookButton = findViewById(R.id.facebook_button) as CustomFacebookLoginButton
        // The progress fragment is shown first so it is visible while the Facebook login runs.
        facebookButton.onFbClickListener = {
            ProgressFragment.show(this)
            initProcess.logInWithFacebook(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_login, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets the Facebook login started from the button receive its result.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each field is checked on its own and marked with its own error, so both can show errors at
     * once; login proceeds only when neither check failed.
     */
    fun loginButtonClicked(view: View) {
        MyLog.v(TAG, "logIn button clicked")
        var filledIn = true
        val email = findViewById(R.id.email) as TextView
        // The normalized email is both validated and passed on.
        val emailStr = StringUtil.normalizeEmail(email.text.toString())
        if (!StringUtil.isValidEmail(emailStr)) {
            email.error = getString(R.string.error_email_invalid)
            filledIn = false
        }

        val password = findViewById(R.id.password) as TextView
        if (TextUtils.isEmpty(password.text)) {
            password.error = getString(R.string.error_password_empty)
            filledIn = false
        } else if (password.text.length < resources.getInteger(R.integer.min_password_len)) {
            MyLog.d(TAG, "PW len: " + password.text.length + " min: " + resources.getInteger(R.integer.min_password_len))
            password.error = getString(R.string.pw_too_short, resources.getInteger(R.integer.min_password_len))
            filledIn = false
        } else if (password.text.length > resources.getInteger(R.integer.max_password_len)) {
            password.error = getString(R.string.pw_too_long, resources.getInteger(R.integer.max_password_len))
            filledIn = false
        }

        if (filledIn) {
            initProcess.logInOrRegister(this, emailStr, password.text.toString())
        }
    }

    fun onForgotPasswordClicked(view: View) {
        PasswordForgottenDialogFragment().show(fragmentManager, "PasswordForgottenDialog")
    }

    class PasswordForgottenDialogFragment : EnterDataDialogFragment<EditText>() {

        override fun getTitleResource(): Int = R.string.dialog_title_forgot_password

        override fun getPositiveButtonLabelResource(): Int = R.string.reset_password

        override fun getViewResource(): Int = R.layout.email_edit_text

        override fun getMessageResource(): Int = R.string.dialog_msg_forgot_password

        override fun onSubmitClick(rootView: EditText) {
            if (StringUtil.isValidEmail(rootView.text)) {
                // Captured before dismiss so the reset callback still has the activity after the
                // fragment is gone.
                val activity = activity
                dismiss()
                ParseUser.requestPasswordResetInBackground(rootView.text.toString()) { e ->
                    if (e == null) {
                        Toast.makeText(activity, R.string.password_reset_successful_msg, Toast.LENGTH_SHORT).show()
                    } else {
                        ErrorHandler.handleException(activity, e, R.string.error_password_reset)
                    }
                }
            } else {
                // An invalid email leaves the dialog open with an error on the field.
                rootView.error = getString(R.string.error_email_invalid)
            }
        }
    }

    companion object {
        private val TAG = "LoginActivity"
    }
}
