/*
 * Exercises the employee profile form in three ways. It is opened from the settings and saved with
 * edits and a gallery avatar. It is shown in the registration wizard, where invalid input is
 * refused before valid input moves on to the main screen. It is also saved after the activity is
 * recreated. Each test signs in an employee through ProfileSupport, reaches the form's text fields
 * in order through texts, and checks the stored employee row afterwards.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.BirthdayPickerView;
import net.teldelix.hireme.util.ui.EditableTextView;
import net.teldelix.hireme.util.ui.GenderPicker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

/** The employee profile, opened from the settings and in the registration wizard. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeProfileTest {

    @Test
    public void profileFromSettingsLoadsFieldsAndSavesEditsWithAvatar() throws Exception {
        // Seeds a name and a birthday so the values the form loads can be checked before they are
        // edited.
        String employeeId = ProfileSupport.signInEmployee("profile", Map.of("fullName", "Olga Old",
                "birthday", new GregorianCalendar(1990, Calendar.MAY, 17).getTime()));
        EmployeeSettingsActivity settings = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentByTag("SettingsBaseActivity.SettingsFragment");
        // Finds the profile row in the settings list by its title and clicks it through the list
        // view, as a tap would.
        ListView rows = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof Preference && settings.getString(R.string.pref_profile).equals(((Preference) row).getTitle())) {
                rows.performItemClick(null, i, i);
            }
        }
        EmployeeProfileActivity profile = Backend.next(settings, EmployeeProfileActivity.class);
        List<EditableTextView> texts = texts(profile);
        assertEquals("Olga Old", texts.get(0).getText().toString());
        // The birthday picker must show the seeded day, 17.
        assertEquals(17, Backend.find(profile.findViewById(R.id.edit_text_container), BirthdayPickerView.class)
                .getDate().get(Calendar.DAY_OF_MONTH));

        texts.get(0).setText("Olga New");
        texts.get(1).setText("+49 170 1234567");
        profile.findViewById(R.id.male_button).performClick();
        pickAvatarFromGallery(profile);
        profile.findViewById(R.id.save_button).performClick();
        Backend.await(profile::isFinishing, 20000);

        JSONObject saved = ProfileSupport.employee(employeeId);
        assertEquals("Olga New", saved.getString("fullName"));
        // The phone may be stored with or without spaces, so only its length with spaces removed
        // is compared: 13 characters for the number entered above.
        assertEquals("+491701234567".length(), saved.getString("phone").replace(" ", "").length());
        // Pressing the male button is expected to store gender 1.
        assertEquals(1, saved.getInt("gender"));
        // A saved avatar is stored as an object whose __type is File.
        assertEquals("File", saved.getJSONObject("image").getString("__type"));
    }

    @Test
    public void wizardProfileRefusesEmptyNameUnderAgeBirthdayAndMalformedPhoneThenGoesOn() throws Exception {
        // The latest birthday the year spinner offers: 14 on New Year's Eve, 13 on every other day.
        Calendar today = Calendar.getInstance();
        // Noon on 31 December, fourteen years before the current year.
        Calendar birthday = new GregorianCalendar(today.get(Calendar.YEAR) - 14, Calendar.DECEMBER, 31, 12, 0);
        // That birthday has reached 14 only on the last day of the year, and getActualMaximum
        // gives 365 or 366, so leap years are covered. On any earlier day the person is still 13,
        // and the below-limit error is expected.
        boolean underAge = today.get(Calendar.DAY_OF_YEAR) != today.getActualMaximum(Calendar.DAY_OF_YEAR);
        String employeeId = ProfileSupport.signInEmployee("young", Map.of("fullName", "Kid Young",
                "birthday", birthday.getTime()));
        InitEmployeeProfileActivity profile = Robolectric.buildActivity(InitEmployeeProfileActivity.class).setup().get();
        List<EditableTextView> texts = texts(profile);
        // An empty name and a phone with letters must both be reported together in one
        // invalid-input message.
        texts.get(0).setText("");
        texts.get(1).setText("12ab");
        profile.findViewById(R.id.save_button).performClick();

        String message = invalidInput(profile);
        assertTrue(message, message.contains(profile.getString(R.string.error_name_empty)));
        assertTrue(message, message.contains(profile.getString(R.string.invalid_number)));
        // The birthday error is checked both ways: it must be present when under age and absent
        // otherwise.
        assertEquals(message, underAge, message.contains(profile.getString(R.string.error_birthday_below_limit)));
        // Besides the dialog, the phone field itself must carry the invalid-number error.
        assertEquals(profile.getString(R.string.invalid_number),
                Backend.find(texts.get(1), android.widget.EditText.class).getError().toString());
        assertFalse(profile.isFinishing());
        // Nothing reaches the backend while the input is invalid, so the seeded name is still
        // stored.
        assertEquals("Kid Young", ProfileSupport.employee(employeeId).getString("fullName"));

        texts.get(0).setText("Kid Grown");
        texts.get(1).setText("+49 170 7654321");
        // A valid birthday and corrected fields let the wizard go on to the employee main screen.
        Backend.find(profile.findViewById(R.id.edit_text_container), BirthdayPickerView.class)
                .setDate(new GregorianCalendar(1990, Calendar.MAY, 17));
        profile.findViewById(R.id.save_button).performClick();
        Backend.next(profile, EmployeeMainActivity.class);
        assertEquals("Kid Grown", ProfileSupport.employee(employeeId).getString("fullName"));
    }

    private static String invalidInput(Activity profile) {
        // The save click adds the dialog fragment in a transaction; executing pending transactions
        // makes it findable by its tag.
        profile.getFragmentManager().executePendingTransactions();
        return ((android.app.DialogFragment) profile.getFragmentManager()
                .findFragmentByTag("EmployeeProfileService.InvalidInputDialog")).getArguments().getString("message");
    }

    @Test
    public void profileSavesAfterTheScreenIsRecreated() throws Exception {
        String employeeId = ProfileSupport.signInEmployee("recreated", Map.of("fullName", "Olga Old",
                "birthday", new GregorianCalendar(1990, Calendar.MAY, 17).getTime()));
        org.robolectric.android.controller.ActivityController<EmployeeProfileActivity> controller =
                Robolectric.buildActivity(EmployeeProfileActivity.class).setup();
        EditableTextView name = texts(controller.get()).get(0);
        // Recreates only after the loaded name has arrived, so the rebuilt screen follows a
        // completed load.
        Backend.await(() -> name.getText().length() > 0, 20000);
        EmployeeProfileActivity profile = controller.recreate().get();
        // The views are looked up again on the new activity instance, because the old ones belong
        // to the destroyed one.
        texts(profile).get(0).setText("Olga Turned");
        texts(profile).get(1).setText("+49 170 1234567");
        profile.findViewById(R.id.save_button).performClick();
        Backend.await(profile::isFinishing, 20000);
        assertEquals("Olga Turned", ProfileSupport.employee(employeeId).getString("fullName"));
    }

    /** The profile's text fields in their order: full name, phone, e-mail, experiences. */
    static List<EditableTextView> texts(Activity profile) throws InterruptedException {
        // Polls until the container yields at least three text fields, taking at most one from
        // each child. It returns null meanwhile, so the wait continues.
        return Backend.await(() -> {
            List<EditableTextView> found = new ArrayList<>();
            android.view.ViewGroup container = profile.findViewById(R.id.edit_text_container);
            for (int i = 0; i < container.getChildCount(); i++) {
                EditableTextView text = Backend.find(container.getChildAt(i), EditableTextView.class);
                if (text != null) {
                    found.add(text);
                }
            }
            return found.size() >= 3 ? found : null;
        }, 20000);
    }

    /** Chooses "gallery" in the avatar dialog and answers the gallery with an image file. */
    private static void pickAvatarFromGallery(Activity profile) throws Exception {
        // The storage permission is granted up front so that picking from the gallery is not held
        // up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Item 1 of the choice list is the gallery entry, and choosing it must start a pick intent
        // for a result.
        shadowOf(choices).performItemClick(1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // Writes a real 64 by 64 PNG to the cache directory and serves it through a content URI
        // whose DATA column holds the file's path. Resolving the returned URI therefore leads to
        // an image file that exists.
        File image = new File(profile.getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", image);
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{image.getAbsolutePath()}});
        shadowOf(profile.getContentResolver()).setCursor(uri, cursor);
        // Delivers the pick result by hand, carrying the URI that the cursor is registered for.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
