/*
 * Runs e-mail login end to end against the backend, starting from the role chooser. loginAs clicks
 * a role and returns the LoginActivity it starts, enter fills e-mail and password and presses
 * login, and awaitAlert polls until the latest dialog is an AlertDialog. These three helpers are
 * static and package-visible, and LoginInputRulesTest uses them as well. The tests cover an
 * employee sign-up with its first alert, an employer filling in the company profile, a known
 * employee's main screen with its tabs and menu, and a password reset whose mail is read from a
 * directory.
 */
package net.teldelix.hireme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.LoginActivity;
import net.teldelix.hireme.R;
import net.teldelix.hireme.RoleChooserActivity;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.employee.InitEmployeeActivity;
import net.teldelix.hireme.employee.JobPreferencesActivity;
import net.teldelix.hireme.employer.EmployerMainActivity;
import net.teldelix.hireme.employer.InitEmployerActivity;
import net.teldelix.hireme.util.ui.LocationPickerFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the role chooser through e-mail login to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Runs before each test, ahead of any activity being built.
     */
    @Before
    public void setUp() {
        Ui.noAdvertisingIdService();
    }

    /**
     * The tests pass a string resource id here, such as R.string.register_as_employee, which
     * Ui.click uses to find the button.
     */
    static LoginActivity loginAs(int roleButton) throws Exception {
        RoleChooserActivity chooser = Robolectric.buildActivity(RoleChooserActivity.class).setup().get();
        Ui.click(chooser, roleButton);
        return Backend.next(chooser, LoginActivity.class);
    }

    /**
     * Both fields are set before the click, so the login check sees them together.
     */
    static void enter(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        Ui.click(login, R.string.login);
    }

    /**
     * The lambda only yields an AlertDialog or null, so the cast holds for whatever comes back.
     */
    static AlertDialog awaitAlert() throws Exception {
        return (AlertDialog) Backend.await(
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null, 20000);
    }

    /**
     * The where clause is JSON, URL-encoded for the query string. If no user matches,
     * getJSONObject(0) throws JSONException and the test fails right there.
     */
    private static JSONObject userByEmail(String email) throws Exception {
        String where = URLEncoder.encode(new JSONObject().put("email", email).toString(), "UTF-8");
        return Backend.rest("GET", "users?where=" + where, null).getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void newEmailSignsUpAsEmployeeAndReachesTheJobPreferencesWizard() throws Exception {
        LoginActivity login = loginAs(R.string.register_as_employee);
        String email = Backend.newEmail("signup");
        enter(login, email, Backend.PASSWORD);
        // The first alert after a new e-mail is answered with its positive button, and afterwards
        // the stored user still has newsletterSubscription false.
        AlertDialog newsletter = awaitAlert();
        newsletter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.next(login, InitEmployeeActivity.class);
        JSONObject user = userByEmail(email);
        assertTrue(user.has("employee"));
        assertEquals(false, user.getBoolean("newsletterSubscription"));
    }

    @Test
    public void newEmployerSetsUpTheCompanyAndReachesTheEmployerMainScreen() throws Exception {
        LoginActivity login = loginAs(R.string.register_as_employer);
        enter(login, Backend.newEmail("company"), Backend.PASSWORD);
        awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        InitEmployerActivity profile = Backend.next(login, InitEmployerActivity.class);
        // The screen shows the account's e-mail once the employer has been fetched.
        Backend.await(() -> ((EditText) profile.findViewById(R.id.email)).length() > 0, 20000);
        ((EditText) profile.findViewById(R.id.company_name)).setText("Muster GmbH");
        ((EditText) profile.findViewById(R.id.phone)).setText("030 1234567");
        ((LocationPickerFragment) profile.getFragmentManager().findFragmentById(R.id.location))
                .setLocation(NamedLocation.from(new ParseGeoPoint(52.52, 13.40), "Berlin"));
        // Saving must lead to EmployerMainActivity before the stored records are checked.
        Ui.click(profile, R.string.save);
        Ui.nextScreen(profile, EmployerMainActivity.class);
        // ?include=company makes the REST response return the company as a full object, so its
        // name can be read.
        JSONObject employer = Backend.rest("GET", "classes/Employer/"
                + ParseUser.getCurrentUser().getParseObject("employer").getObjectId() + "?include=company", null);
        // The phone typed as "030 1234567" is stored as "+49 30 1234567".
        assertEquals("+49 30 1234567", employer.getString("phone"));
        assertEquals("Muster GmbH", employer.getJSONObject("company").getString("name"));
    }

    @Test
    public void existingEmployeeLogsInToTheMainScreenWithItsTabsAndMenu() throws Exception {
        // With job preferences set, the login leads to the main screen rather than
        // InitEmployeeActivity, and the user is logged out first so the login screen is used.
        String email = Accounts.employee(true).getEmail();
        ParseUser.logOut();
        LoginActivity login = loginAs(R.string.register_as_employee);
        enter(login, email, Backend.PASSWORD);
        EmployeeMainActivity main = Backend.next(login, EmployeeMainActivity.class);
        // The employee main screen is expected to have 4 tabs.
        assertEquals(4, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // The PopupMenu only provides an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.pager)).getMenu();
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_settings) != null && menu.findItem(R.id.action_logout) != null);
        main.onOptionsItemSelected(menu.findItem(R.id.action_job_preferences));
        Ui.nextScreen(main, JobPreferencesActivity.class);
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() throws Exception {
        String email = Accounts.employee(false).getEmail();
        ParseUser.logOut();
        LoginActivity login = loginAs(R.string.register_as_employee);
        Ui.click(login, R.string.dialog_title_forgot_password);
        AlertDialog dialog = awaitAlert();
        Backend.find(dialog.getWindow().getDecorView(), EditText.class).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String sent = login.getString(R.string.password_reset_successful_msg);
        Backend.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 20000);
        // MAIL_DIR, if set, replaces the default folder. Exactly one file named with passwordReset
        // and ending in the address plus ".json" must exist, so a leftover file for the same
        // address would fail the test.
        File[] mails = new File(System.getenv().getOrDefault("MAIL_DIR", "stubs/parse-server/mail-out")).listFiles(
                (dir, name) -> name.contains("passwordReset") && name.endsWith(email + ".json"));
        assertEquals(1, mails.length);
        assertTrue(Files.readString(mails[0].toPath()).contains(email));
    }
}
