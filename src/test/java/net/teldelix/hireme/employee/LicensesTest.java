/*
 * Walks one attachment through the employee profile. The profile starts the licences screen for a
 * result, and a PDF is added, shown under the label CV, opened through the file provider and
 * deleted after confirmation. A PNG is then added across a recreation of the screen and saved with
 * the profile, and the stored attachments array is read back over REST. addFile plays the menu,
 * the two list dialogs and the document picker's answer. confirm presses the positive button of
 * the confirmation dialog fragment.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Licence and attachment files, picked from the profile's attachments row. */
@RunWith(RobolectricTestRunner.class)
public class LicensesTest {

    @Test
    public void attachmentIsAddedOpenedDeletedAndSavedWithTheProfile() throws Exception {
        String employeeId = ProfileSupport.signInEmployee("files", Map.of("fullName", "Fay Files"));
        EmployeeProfileActivity profile = Robolectric.buildActivity(EmployeeProfileActivity.class).setup().get();
        // The profile's second text field gets a phone number before the test leaves for the
        // attachments.
        EmployeeProfileTest.texts(profile).get(1).setText("+49 170 1234567");
        profile.findViewById(R.id.attachments).performClick();
        // The licences screen is built from the very intent the profile started, so its result can
        // later be handed back against the same request.
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        ActivityController<LicensesActivity> controller = Robolectric.buildActivity(LicensesActivity.class, request.intent).setup();
        LicensesActivity licenses = controller.get();
        // Storage permissions are granted before any file is added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A .pdf name selects type position 0, which the row labels CV.
        addFile(controller, "my cv.pdf", false);
        ListView files = licenses.findViewById(R.id.file_list);
        assertEquals(1, files.getAdapter().getCount());
        // Idling lets the list lay out its rows, so getChildAt(0) returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View row = files.getChildAt(0);
        assertEquals("CV", ((android.widget.TextView) row.findViewById(R.id.file_name)).getText().toString());

        row.findViewById(R.id.file_name).performClick();
        // Tapping the name opens the file with ACTION_VIEW, typed application/pdf, through a
        // content URI of the app's file provider.
        Intent open = shadowOf(licenses).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString().startsWith("content://net.teldelix.hireme.fileprovider/"));

        // Deleting asks for confirmation first, and the row is gone only after it is confirmed.
        row.findViewById(R.id.clear).performClick();
        confirm(licenses);
        assertEquals(0, files.getAdapter().getCount());

        // The screen is recreated while the document picker is open.
        licenses = addFile(controller, "licence.png", true);
        // Back ends the screen with its result, and receiveResult passes that result to the
        // profile as the answer to the original request.
        licenses.onBackPressed();
        shadowOf(profile).receiveResult(request.intent, shadowOf(licenses).getResultCode(), shadowOf(licenses).getResultIntent());
        profile.findViewById(R.id.save_button).performClick();
        // The profile finishes once the save has gone through. The single stored attachment then
        // has type license and the PNG's file name.
        Backend.await(profile::isFinishing, 20000);

        JSONArray saved = ProfileSupport.employee(employeeId).getJSONArray("attachments");
        assertEquals(1, saved.length());
        assertEquals("license", saved.getJSONObject(0).getString("type"));
        assertTrue(saved.getJSONObject(0).getJSONObject("file").getString("name").endsWith("licence.png"));
    }

    /** Menu "add", file type (by its position in the field's type list), "documents", and the picked file. */
    private static LicensesActivity addFile(ActivityController<LicensesActivity> controller, String name,
                                            boolean recreate) throws Exception {
        LicensesActivity licenses = controller.get();
        shadowOf(licenses).clickMenuItem(R.id.action_add_attachment);
        shadowOf(Looper.getMainLooper()).idle();
        // Positions in the type list are 0 for a PDF and 2 otherwise, and position 2 is saved as
        // type license.
        int type = name.endsWith(".pdf") ? 0 : 2;
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(type);
        shadowOf(Looper.getMainLooper()).idle();
        // The second dialog's entry at position 1 is documents, which must start
        // ACTION_OPEN_DOCUMENT for a result.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        ShadowActivity.IntentForResult documents = shadowOf(licenses).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());

        // With recreate set, the picker's answer reaches the new instance, as it would after the
        // screen is rebuilt while the picker is open.
        if (recreate) {
            licenses = controller.recreate().get();
        }
        // A real file in the external files directory backs the picked URI, so the screen has
        // content to read.
        File file = new File(licenses.getExternalFilesDir(null), name);
        Files.write(file.toPath(), ("content of " + name).getBytes());
        shadowOf(licenses).receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return licenses;
    }

    private static void confirm(Activity activity) {
        // Pending transactions run first, so the dialog fragment can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ConfirmationDialogFragment.TAG);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
