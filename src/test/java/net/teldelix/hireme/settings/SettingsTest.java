/*
 * Tests the employee and employer settings screens through real row clicks and dialog buttons,
 * checking the outcome on the backend over REST. Each test signs in a fresh user with a role and
 * builds a settings activity. It taps rows through the settings list and, where a row opens a
 * dialog fragment, finds that dialog by its fragment tag. Async outcomes (toasts, mail files,
 * tracking state, the progress dialog going away) are awaited with the shared helper before
 * assertions run.
 */
package net.teldelix.hireme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.facebook.login.FacebookSignInStandIn;
import com.parse.ParseUser;

import net.teldelix.hireme.AdjustHandler;
import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.RoleChooserActivity;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.employee.CoupledCompaniesActivity;
import net.teldelix.hireme.employee.EmployeeProfileActivity;
import net.teldelix.hireme.employee.EmployeeSettingsActivity;
import net.teldelix.hireme.employer.EmployerProfileActivity;
import net.teldelix.hireme.employer.EmployerSettingsActivity;
import net.teldelix.hireme.util.Analytics;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static AlertDialog dialog(Activity activity, String tag) {
        // A dialog fragment shown with a commit exists only after pending transactions run and the
        // main looper is drained. Without both steps the lookup would find nothing, and the cast
        // would fail.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the settings row that opens the given screen, and checks that it opens. */
    private static void assertRowOpens(Activity settings, Class<?> screen) throws Exception {
        // Picks the row whose intent targets the given screen, so no preference key is needed. The
        // next intent the activity started must name that same screen.
        SettingsSupport.click(settings, p -> p.getIntent() != null
                && p.getIntent().getComponent().getClassName().equals(screen.getName()));
        assertEquals(screen.getName(), Backend.nextIntent(settings).getComponent().getClassName());
    }

    @Test
    public void settingsScreensOpenWithTheirPreferences() throws Exception {
        SettingsSupport.user("settings", true);
        Activity employee = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        assertNotNull(SettingsSupport.settings(employee).findPreference("pref_offer_push_enabled"));
        assertRowOpens(employee, EmployeeProfileActivity.class);
        assertRowOpens(employee, CoupledCompaniesActivity.class);

        // A second sign-up with the same prefix replaces the session with a new user, this time an
        // employer.
        SettingsSupport.user("settings", false);
        Activity employer = Robolectric.buildActivity(EmployerSettingsActivity.class).setup().get();
        assertNotNull(SettingsSupport.settings(employer).findPreference("pref_applications_push_enabled"));
        assertRowOpens(employer, EmployerProfileActivity.class);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        User user = SettingsSupport.user("settings", false);
        EmployerSettingsActivity activity = Robolectric.buildActivity(EmployerSettingsActivity.class).setup().get();
        SettingsSupport.click(activity, "pref_password");
        // The change-password row opens its dialog under the tag "changePasswordDialog".
        AlertDialog dialog = dialog(activity, "changePasswordDialog");
        ((EditText) dialog.findViewById(R.id.pw_first)).setText("newSecret9");
        ((EditText) dialog.findViewById(R.id.pw_second)).setText("newSecret9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation toast is waited for before logging in, so the change is on the server
        // by then.
        Backend.await(() -> activity.getString(R.string.pw_changed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A login with the new password must succeed. REST errors surface as AssertionError (see
        // the delete test), so the test passes as long as this call does not throw.
        Backend.rest("GET", "login?username=" + URLEncoder.encode(user.getUsername(), "UTF-8") + "&password=newSecret9", null);
    }

    @Test
    public void tooShortPasswordIsRefused() throws Exception {
        SettingsSupport.user("settings", true);
        EmployeeSettingsActivity activity = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        SettingsSupport.click(activity, "pref_password");
        AlertDialog dialog = dialog(activity, "changePasswordDialog");
        EditText first = dialog.findViewById(R.id.pw_first);
        first.setText("abc");
        ((EditText) dialog.findViewById(R.id.pw_second)).setText("abc");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "abc" has 3 characters, below the minimum of 6 that is passed into the message. The
        // error must appear on the first field, and the dialog must stay open.
        assertEquals(activity.getString(R.string.pw_too_short, 6), String.valueOf(first.getError()));
        assertTrue(dialog.isShowing());
    }

    /** Verification mails the backend stand-in has written to the address (into MAIL_DIR if it was given one). */
    private static int mails(String address) {
        // Counts mail files named "...-verification-<address>.json" in MAIL_DIR, or in the default
        // directory if that is unset. File.list returns null if the directory does not exist, and
        // that counts as zero.
        String[] names = new File(System.getenv().getOrDefault("MAIL_DIR", "stubs/parse-server/mail-out")).list((dir, name) -> name.endsWith("-verification-" + address + ".json"));
        return names == null ? 0 : names.length;
    }

    @Test
    public void newsletterSubscriptionIsSavedAndUnverifiedAddressIsMailed() throws Exception {
        User user = SettingsSupport.user("settings", true);
        // Marks the address unverified on the server. The fetch brings the local user in line so
        // the app sees it as unverified.
        Backend.rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("emailVerified", false));
        user.fetch();
        // Only new mails count, because earlier runs may have left files for other addresses in
        // the same directory.
        int before = mails(user.getEmail());
        EmployeeSettingsActivity activity = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        SettingsSupport.click(activity, "pref_newsletter_subscription");
        // Subscribing asks for confirmation first. Only the positive button saves the setting and
        // triggers the mail.
        dialog(activity, "ConfirmationDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> mails(user.getEmail()) > before, 20000);
        // The subscription must be stored on the server, not only in the local preferences.
        assertTrue(Backend.rest("GET", "users/" + user.getObjectId(), null).getBoolean("newsletterSubscription"));
    }

    @Test
    public void analyticsSwitchTurnsTrackingOffAndOn() throws Exception {
        SettingsSupport.user("settings", true);
        EmployeeSettingsActivity activity = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        SettingsSupport.click(activity, "pref_analytics");
        // The first click switches analytics off. The stored preference is read with true as its
        // default, so it passes only if false was actually written.
        assertFalse(Analytics.INSTANCE.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_analytics", true));
        // The tracking handler changes state asynchronously, so its state is awaited rather than
        // asserted.
        Backend.await(() -> !AdjustHandler.isEnabled(), 20000);
        SettingsSupport.click(activity, "pref_analytics"); // and on again
        assertTrue(Analytics.INSTANCE.isEnabled());
        Backend.await(AdjustHandler::isEnabled, 20000);
    }

    @Test
    public void facebookIsLinkedAndUnlinked() throws Exception {
        // No Google Play services here to ask for the advertising id, as on a device without them.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        User user = SettingsSupport.user("settings", true);
        EmployeeSettingsActivity activity = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        SettingsSupport.click(activity, "pref_facebook_integration");
        Intent started = Backend.nextIntent(activity);
        FacebookSignInStandIn facebook = Robolectric.buildActivity(FacebookSignInStandIn.class, started).setup().get();
        facebook.email.setText(user.getEmail());
        ArrayList<View> signIn = new ArrayList<>();
        facebook.getWindow().getDecorView().findViewsWithText(signIn, "Sign in", View.FIND_VIEWS_WITH_TEXT);
        signIn.get(0).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        SwitchPreference integration = (SwitchPreference) SettingsSupport.settings(activity).findPreference("pref_facebook_integration");
        // The link request runs behind a progress dialog, so the test waits for it to close before
        // checking the server and the switch.
        Backend.await(() -> SettingsSupport.idle(activity), 20000);
        assertTrue(facebookLinked(user) && integration.isChecked());

        // A second click on the switch unlinks the account.
        SettingsSupport.click(activity, "pref_facebook_integration");
        Backend.await(() -> SettingsSupport.idle(activity), 20000);
        assertFalse(facebookLinked(user) || integration.isChecked());
    }

    private static boolean facebookLinked(User user) throws Exception {
        // optJSONObject returns null when the user has no authData at all, which also counts as
        // not linked.
        JSONObject authData = Backend.rest("GET", "users/" + user.getObjectId(), null).optJSONObject("authData");
        return authData != null && authData.has("facebook");
    }

    @Test
    public void deletedAccountIsGoneOnTheServer() throws Exception {
        User user = SettingsSupport.user("settings", true);
        EmployeeSettingsActivity activity = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        SettingsSupport.click(activity, "pref_delete_account");
        // Deleting asks for confirmation; the positive button deletes the account and should lead
        // to the role chooser.
        dialog(activity, "ConfirmationDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.next(activity, RoleChooserActivity.class);
        assertNull(ParseUser.getCurrentUser());
        try {
            Backend.rest("GET", "users/" + user.getObjectId(), null);
            // fail throws an AssertionError that the catch below also handles. Its message lacks
            // "404", so the check there fails and reports that the user still exists.
            fail("the user is still there");
        } catch (AssertionError e) {
            // Only a 404 from the server shows the user is gone; any other REST error fails here
            // with its message.
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }
}
