/*
 * Checks that logging out from the employee main screen signs the user out both on the device and
 * on the server. A signed-in employee first registers for pushes, so the device installation is
 * tied to the user. The test then taps the logout menu item and follows the screens that opens.
 * Last, it checks the session, the user-scoped component and the installation as stored.
 */
package net.teldelix.hireme.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.parse.ParseUser;

import net.teldelix.hireme.App;
import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.RoleChooserActivity;
import net.teldelix.hireme.data.Installation;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.util.PushUtil;
import net.teldelix.hireme.util.injection.UserComponent;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutFromTheMainScreenLandsOnTheRoleChooser() throws Exception {
        SettingsSupport.user("logout", true);
        PushUtil.registerForPushes();
        Installation installation = Installation.Companion.getCurrentInstallation();
        // The installation's object id is only read back through the awaiting helper, which keeps
        // asking until it yields a value; that id is what the REST check at the end needs.
        String id = Backend.await(installation::getObjectId, 20000);
        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        App app = (App) main.getApplication();
        // Kept so the end of the test can show that logout built a new user-scoped component
        // instead of keeping this one.
        UserComponent before = app.getComponent().getComponentController().getUserComponent();

        shadowOf(main).clickMenuItem(R.id.action_logout);
        // Logout first starts the main screen again, and only that screen moves on to the role
        // chooser, so both steps are followed in order.
        EmployeeMainActivity root = Backend.next(main, EmployeeMainActivity.class);
        Backend.next(root, RoleChooserActivity.class);

        assertNull(ParseUser.getCurrentUser());
        assertNotSame(before, app.getComponent().getComponentController().getUserComponent());
        JSONObject saved = Backend.rest("GET", "installations/" + id, null);
        // Neither link to the signed-out account may stay on the stored installation; the JSON
        // serves as the failure message.
        assertFalse(saved.toString(), saved.has("user") || saved.has("employee"));
    }
}
