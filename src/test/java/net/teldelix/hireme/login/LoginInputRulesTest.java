/*
 * Checks the login screen's own input checks and the error alerts of login and role choice, using
 * LoginFlowTest's static helpers. Field errors are read from the EditTexts right after the click.
 * A looper idle shows that invalid input never brought up a dialog, while backend errors are
 * awaited as AlertDialogs.
 */
package net.teldelix.hireme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.LoginActivity;
import net.teldelix.hireme.R;
import net.teldelix.hireme.employer.EmployerMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's own checks and the error branches of login and role choice. */
@RunWith(RobolectricTestRunner.class)
public class LoginInputRulesTest {

    @Before
    public void setUp() {
        Ui.noAdvertisingIdService();
    }

    /**
     * Returns the field's error text, or null when there is none.
     */
    private static CharSequence error(LoginActivity login, int field) {
        return ((EditText) login.findViewById(field)).getError();
    }

    @Test
    public void malformedEmailAndBadPasswordsAreRefusedWithTheirMessages() throws Exception {
        LoginActivity login = LoginFlowTest.loginAs(R.string.register_as_employee);
        // "not-an-address" has no @, and "abc" has 3 characters, under the 6 given to
        // pw_too_short.
        LoginFlowTest.enter(login, "not-an-address", "abc");
        assertEquals(login.getString(R.string.error_email_invalid), error(login, R.id.email).toString());
        assertEquals(login.getString(R.string.pw_too_short, 6), error(login, R.id.password).toString());

        // An empty e-mail gets the invalid-address error and not a separate message, while an
        // empty password gets error_password_empty.
        LoginFlowTest.enter(login, "", "");
        assertEquals(login.getString(R.string.error_email_invalid), error(login, R.id.email).toString());
        assertEquals(login.getString(R.string.error_password_empty), error(login, R.id.password).toString());
        // Runs the main looper's queued work, so a dialog that was started would show up before
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no login was tried", ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordOfAKnownAccountSaysSo() throws Exception {
        String email = Accounts.employee(false).getEmail();
        ParseUser.logOut();
        LoginActivity login = LoginFlowTest.loginAs(R.string.register_as_employee);
        // The upper-cased address still leads to the known account's wrong-password message, which
        // is error_login + ": " + error_login_wrong_password.
        LoginFlowTest.enter(login, email.toUpperCase(), "wrong-password");
        AlertDialog dialog = LoginFlowTest.awaitAlert();
        assertEquals(login.getString(R.string.error_login) + ": " + login.getString(R.string.error_login_wrong_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void employerChoosingEmployeeIsAskedAndContinuesAsEmployer() throws Exception {
        // An employer account logs in through the employee button; confirming the alert goes on to
        // EmployerMainActivity.
        String email = Accounts.employer(true).getEmail();
        ParseUser.logOut();
        LoginActivity login = LoginFlowTest.loginAs(R.string.register_as_employee);
        LoginFlowTest.enter(login, email, Backend.PASSWORD);
        AlertDialog dialog = LoginFlowTest.awaitAlert();
        assertTrue(Ui.shows(dialog.getWindow().getDecorView(), login.getString(R.string.error_account_already_employer)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.nextScreen(login, EmployerMainActivity.class);
    }

    @Test
    public void passwordResetRefusesAMalformedAddress() throws Exception {
        LoginActivity login = LoginFlowTest.loginAs(R.string.register_as_employee);
        Ui.click(login, R.string.dialog_title_forgot_password);
        AlertDialog dialog = LoginFlowTest.awaitAlert();
        EditText address = Backend.find(dialog.getWindow().getDecorView(), EditText.class);
        // "nobody@" has no domain, so the field gets the invalid-address error and the dialog
        // stays open.
        address.setText("nobody@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(login.getString(R.string.error_email_invalid), address.getError().toString());
        assertTrue(dialog.isShowing());
    }
}
