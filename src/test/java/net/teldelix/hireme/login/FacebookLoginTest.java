/*
 * Checks Facebook login from the login screen, reached from the role chooser as an employee.
 * openLogin builds the activities and clicks the Facebook button. signInAtFacebook takes the
 * intent that click started, runs FacebookSignInStandIn with it, optionally fills its fields, and
 * hands the result code and intent back to LoginActivity through Robolectric's receiveResult, as
 * if that activity had returned. The tests then check the current user and the backend records
 * over REST.
 */
package net.teldelix.hireme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.login.FacebookSignInStandIn;
import com.parse.ParseUser;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.LoginActivity;
import net.teldelix.hireme.R;
import net.teldelix.hireme.RoleChooserActivity;
import net.teldelix.hireme.employee.InitEmployeeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Facebook login from the login screen, through the Facebook sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * Set by openLogin and read by signInAtFacebook, so openLogin must come first.
     */
    private LoginActivity login;

    private void openLogin() throws Exception {
        // Called before any activity is built, as in the other login tests.
        Ui.noAdvertisingIdService();
        RoleChooserActivity chooser = Robolectric.buildActivity(RoleChooserActivity.class).setup().get();
        Ui.click(chooser, R.string.register_as_employee);
        login = Backend.next(chooser, LoginActivity.class);
        login.findViewById(R.id.facebook_button).performClick();
    }

    /** Signs in at the Facebook stand-in the login screen opened, and hands its answer back. */
    private void signInAtFacebook(String email) throws Exception {
        // Asserting the target class makes sure it is the Facebook request, and no other started
        // intent, whose answer is handed back.
        Intent started = Backend.nextIntent(login);
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
        FacebookSignInStandIn facebook = Robolectric.buildActivity(FacebookSignInStandIn.class, started)
                .setup().get();
        // A null email leaves the fields unfilled, as on the second sign-in after the account was
        // moved.
        if (email != null) {
            facebook.email.setText(email);
            facebook.name.setText("Erika Muster");
            facebook.gender.setText("female");
            facebook.birthday.setText("05/17/1990");
        }
        Ui.click(facebook, "Sign in");
        // Feeds the result back under the same intent that was started, so LoginActivity handles
        // it as the answer to its own request.
        shadowOf(login).receiveResult(started, shadowOf(facebook).getResultCode(),
                shadowOf(facebook).getResultIntent());
    }

    @Test
    public void newFacebookAccountRegistersAsEmployee() throws Exception {
        openLogin();
        String email = Backend.newEmail("fb");
        signInAtFacebook(email);
        // The alert must be answered with its positive button before InitEmployeeActivity starts.
        AlertDialog register = (AlertDialog) Backend.await(
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null, 20000);
        register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.next(login, InitEmployeeActivity.class);

        JSONObject user = Backend.rest("GET", "users/" + ParseUser.getCurrentUser().getObjectId(), null);
        assertEquals(email, user.getString("email"));
        assertTrue(user.getJSONObject("authData").has("facebook"));
        JSONObject employee = Backend.rest("GET", "classes/Employee/" + user.getJSONObject("employee").getString("objectId"), null);
        assertEquals("Erika Muster", employee.getString("fullName"));
        // The gender "female" entered at sign-in is stored as 0.
        assertEquals(0, employee.getInt("gender"));
    }

    @Test
    public void facebookAccountWithKnownEmailJoinsThatAccount() throws Exception {
        // The account is made by e-mail sign-up and then logged out, so the Facebook login starts
        // with nobody signed in.
        ParseUser existing = Backend.signUpAndSignIn("fbknown");
        ParseUser.logOut();
        openLogin();
        signInAtFacebook(existing.getEmail());
        // The backend moved the Facebook login to the known account; the app signs in again.
        signInAtFacebook(null);
        Backend.next(login, InitEmployeeActivity.class);

        // The same objectId shows the Facebook login joined the existing user and did not create a
        // new one.
        assertEquals(existing.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        JSONObject user = Backend.rest("GET", "users/" + existing.getObjectId(), null);
        assertTrue(user.getJSONObject("authData").has("facebook"));
        assertTrue(user.has("employee"));
    }
}
