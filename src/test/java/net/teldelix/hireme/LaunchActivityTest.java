/*
 * Starts the launch screen through its full Robolectric lifecycle, with no sign-in done in this
 * test. It checks that the screen hands over to the role chooser and finishes itself, while the
 * chooser stays open.
 */
package net.teldelix.hireme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void signedOutUserLandsOnRoleChooser() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RoleChooserActivity chooser = Backend.next(launch, RoleChooserActivity.class);
        assertTrue(launch.isFinishing());
        assertFalse(chooser.isFinishing());
    }
}
