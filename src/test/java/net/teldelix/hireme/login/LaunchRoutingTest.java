/*
 * Checks where LaunchActivity sends a signed-in user, by role and by how far set-up has gone,
 * using accounts from Accounts. Users whose set-up is done go straight to their main screen.
 * Unfinished ones get their Init screen with RoleChooserActivity started alongside it, and
 * assertStack checks both.
 */
package net.teldelix.hireme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.LaunchActivity;
import net.teldelix.hireme.RoleChooserActivity;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.employee.InitEmployeeActivity;
import net.teldelix.hireme.employer.EmployerMainActivity;
import net.teldelix.hireme.employer.InitEmployerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in user is routed by role and set-up state from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    /**
     * Builds a new activity on each call, so it routes by whichever user is signed in at that
     * moment.
     */
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void setUpEmployerLandsOnEmployerMainScreen() throws Exception {
        Accounts.employer(true);
        LaunchActivity launch = launch();
        Backend.next(launch, EmployerMainActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void employeeWithJobPreferencesLandsOnEmployeeMainScreen() throws Exception {
        Accounts.employee(true);
        Backend.next(launch(), EmployeeMainActivity.class);
    }

    @Test
    public void unfinishedRegistrationsResumeOverTheRoleChooser() throws Exception {
        Accounts.employee(false);
        assertStack(launch(), InitEmployeeActivity.class);
        // This signs up and signs in a new user in place of the employee, so the second launch
        // routes by the employer.
        Accounts.employer(false);
        assertStack(launch(), InitEmployerActivity.class);
    }

    /**
     * Expects the destination first, from Backend.nextIntent, and then the role chooser from the
     * application's started intents; the launch screen must also be finishing.
     */
    private static void assertStack(LaunchActivity launch, Class<?> destination) throws Exception {
        Intent top = Backend.nextIntent(launch);
        Intent below = shadowOf(launch.getApplication()).getNextStartedActivity();
        assertEquals(destination.getName(), top.getComponent().getClassName());
        assertEquals(RoleChooserActivity.class.getName(), below.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
