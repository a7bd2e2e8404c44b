/*
 * Registers a new account from an email and password form, with the email as both address and
 * username. After a successful sign-up, the user becomes an employee or an employer, as chosen by
 * the KEY_IS_EMPLOYEE intent extra, with employee as the default. The app then registers for
 * pushes and replaces this screen with the matching setup activity. A progress fragment covers the
 * two network steps and is dismissed on failure or when the account setup finishes.
 */
package net.teldelix.hireme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.SignUpCallback;

import net.teldelix.hireme.data.User;
import net.teldelix.hireme.employee.InitEmployeeActivity;
import net.teldelix.hireme.employer.InitEmployerActivity;
import net.teldelix.hireme.util.ActivityUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.PushUtil;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback;
import net.teldelix.hireme.util.ui.ProgressFragment;

public class RegisterUserActivity extends AppCompatActivity {
    private static final String TAG = "RegisterUserActivity";

    /**
     * Boolean intent extra that picks the role; when it is absent, an employee account is created.
     */
    public static final String KEY_IS_EMPLOYEE = "isEmployee";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        // Applies the default typeface and masking in code, so the password field shows hidden
        // text in the regular font.
        EditText editText = (EditText) findViewById(R.id.password);
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Click handler for the accept button. Every check runs before anything is returned, so all
     * invalid fields show their errors at the same time, and sign-up starts only when none failed.
     */
    public void acceptAndSave(View view) {
        MyLog.d(TAG, "accept clicked");
        boolean hasError = false;

        final TextView emailView = (TextView) findViewById(R.id.email);
        // The email is normalized before validation, and the normalized value is what gets stored.
        final String email = StringUtil.INSTANCE.normalizeEmail(emailView.getText().toString());
        if (!StringUtil.INSTANCE.isValidEmail(email)) {
            emailView.setError(getString(R.string.error_email_invalid));
            hasError = true;
        }

        final TextView passwordView = (TextView) findViewById(R.id.password);
        if (TextUtils.isEmpty(passwordView.getText())) {
            passwordView.setError(getString(R.string.error_password_empty));
            hasError = true;
        }
        else {
            // Length limits come from integer resources and are inclusive: a password exactly
            // min_password_len or max_password_len long is accepted.
            if (passwordView.getText().length()
                    < getResources().getInteger(R.integer.min_password_len)) {
                MyLog.d(TAG, "PW len: " + passwordView.getText().length() + " min: "
                        + getResources().getInteger(R.integer.min_password_len));
                passwordView.setError(getString(R.string.pw_too_short,
                        getResources().getInteger(R.integer.min_password_len)));
                hasError = true;
            }
            else if (passwordView.getText().length()
                    > getResources().getInteger(R.integer.max_password_len)) {
                passwordView.setError(getString(R.string.pw_too_long,
                        getResources().getInteger(R.integer.max_password_len)));
                hasError = true;
            }
        }

        if (!hasError) {
            ProgressFragment.show(getFragmentManager());
            // The normalized email doubles as the username, so signing in uses the email.
            final User user = new User();
            user.setEmail(email);
            user.setUsername(email);
            user.setPassword(passwordView.getText().toString());
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        MyLog.d(TAG, "successfully registered new user");
                        // Clears the logged-out marker now that a session exists.
                        ErrorHandler.recentlyLoggedOut = false;
                        final boolean isEmployee = getIntent()
                                .getBooleanExtra(KEY_IS_EMPLOYEE, true);
                        // Runs after the role-specific save. It registers for pushes and closes
                        // the progress indicator before it opens the setup screen for the chosen
                        // role.
                        FunctionCallback<User> callback = new LegacyCleverFunctionCallback<User>(
                                RegisterUserActivity.this, R.string.error_registration_failed) {
                            @Override
                            public void doneNoError(User user) {
                                MyLog.v(TAG, "employe[er] data saved");
                                PushUtil.registerForPushes();
                                dismissProgressFragment();
                                if (isEmployee) {
                                    ActivityUtil.INSTANCE
                                            .replaceActivity(RegisterUserActivity.this,
                                                    InitEmployeeActivity.class);
                                } else {
                                    ActivityUtil.INSTANCE
                                            .replaceActivity(RegisterUserActivity.this,
                                                    InitEmployerActivity.class);
                                }
                            }
                        };
                        if (isEmployee) {
                            // Sign-up and role assignment are separate calls. The role is set only
                            // after sign-up has succeeded.
                            user.becomeEmployee(callback);
                        } else {
                            user.becomeEmployer(callback);
                        }
                    } else {
                        // Sign-up failed, so the progress indicator is removed here, because the
                        // role callback will never run.
                        ProgressFragment.dismiss(getFragmentManager());
                        ErrorHandler.handleException(RegisterUserActivity.this, e,
                                R.string.error_registration_failed);
                    }
                }
            });
        }
    }
}
