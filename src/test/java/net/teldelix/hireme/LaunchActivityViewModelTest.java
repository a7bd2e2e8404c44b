/*
 * Checks the version gate that runs when the launch screen starts. Each test changes one version
 * threshold in the backend config, starts the screen, and waits for the dialog it shows. It then
 * compares the dialog's message with the app's own string resource.
 */
package net.teldelix.hireme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The version gate of the start, against the backend's real config. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityViewModelTest {

    /**
     * Runs after each test so that a changed threshold never carries into later tests; both keys
     * are set back, whichever one the test changed.
     */
    @After
    public void restoreConfig() throws Exception {
        Backend.setConfig("minimalVersionAndroid", 87);
        Backend.setConfig("outdatedVersionAndroid", 86);
    }

    private Dialog launchAndAwaitDialog() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The dialog is polled for with a 20000 limit instead of being read right after setup.
        return Backend.await(ShadowDialog::getLatestDialog, 20000);
    }

    @Test
    public void versionBelowMinimalIsBlocked() throws Exception {
        Backend.setConfig("minimalVersionAndroid", 88);
        Dialog dialog = launchAndAwaitDialog();
        // Raising the minimal version from the restored 87 to 88 is what this test expects to
        // trigger the blocking message.
        assertEquals(RuntimeEnvironment_getString(R.string.version_minimal_message), message(dialog));
    }

    @Test
    public void outdatedVersionIsWarnedAndGoesOn() throws Exception {
        Backend.setConfig("outdatedVersionAndroid", 87);
        Dialog dialog = launchAndAwaitDialog();
        assertEquals(RuntimeEnvironment_getString(R.string.version_outdated_message), message(dialog));
    }

    private static String RuntimeEnvironment_getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static String message(Dialog dialog) {
        android.widget.TextView text = dialog.findViewById(android.R.id.message);
        // Asserts the dialog is showing before its text is read, so a dismissed dialog fails here
        // instead of matching on old text.
        assertTrue(dialog.isShowing());
        return text.getText().toString();
    }
}
