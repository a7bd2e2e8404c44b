/*
 * Tests EmployerProfileActivity for an employer made by EmployerSupport, whose company is named
 * after the prefix, such as 'Acme profile'. open() reaches the screen through the settings
 * preference and waits until the company name has loaded. The tests then save edited fields and
 * check the Company and Employer rows through REST, check that an empty name and a malformed
 * e-mail are flagged on their fields while the screen stays open, and check the error dialog shown
 * to an employer without a company.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.util.ui.ErrorDialogFragment;
import net.teldelix.hireme.util.ui.ProgressFragment;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company profile, opened from the employer's settings. */
@RunWith(RobolectricTestRunner.class)
public class EmployerProfileTest {
    /**
     * Set by open() or by the test itself, so assertions can look up this employer's row and its
     * company's row.
     */
    private Employer employer;

    /** Opens the profile the way the settings screen does. */
    private EmployerProfileActivity open() throws Exception {
        employer = EmployerSupport.signInEmployer("profile");
        EmployerSettingsActivity settings = Robolectric.buildActivity(EmployerSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // The company profile entry is expected to be the first preference of the first group; the
        // title check below fails if that order changes.
        Preference profile = ((android.preference.PreferenceGroup) screen.getPreference(0)).getPreference(0);
        assertEquals(settings.getString(R.string.pref_company_profile), profile.getTitle().toString());
        // performClick(PreferenceScreen) is not public, so it is called by reflection to take the
        // same path as a tap on the entry.
        java.lang.reflect.Method click = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
        click.setAccessible(true);
        click.invoke(profile, screen);
        EmployerProfileActivity activity = Backend.next(settings, EmployerProfileActivity.class);
        EditText name = activity.findViewById(R.id.company_name);
        // signInEmployer gives the company a name, so a non-empty field shows that the profile
        // data has arrived.
        Backend.await(() -> name.length() > 0, 20000);
        return activity;
    }

    @Test
    public void companyProfileIsSaved() throws Exception {
        EmployerProfileActivity profile = open();
        ((EditText) profile.findViewById(R.id.company_name)).setText("Neue Firma GmbH");
        ((EditText) profile.findViewById(R.id.phone)).setText("+49 30 1234567");
        profile.onSaveButtonClick(null);
        Backend.await(profile::isFinishing, 20000);
        // The name lives on the Company row and the phone on the Employer row, so each is read
        // from its own class.
        assertEquals("Neue Firma GmbH", EmployerSupport.get("classes/Company/" + employer.getCompany().getObjectId()).getString("name"));
        assertEquals("+49 30 1234567", EmployerSupport.get("classes/Employer/" + employer.getObjectId()).getString("phone"));
    }

    @Test
    public void emptyNameAndBadEmailAreRefused() throws Exception {
        EmployerProfileActivity profile = open();
        EditText name = profile.findViewById(R.id.company_name);
        EditText email = profile.findViewById(R.id.email);
        name.setText("");
        email.setText("not-an-address");
        profile.onSaveButtonClick(null);
        assertEquals(profile.getString(R.string.error_company_name_empty), name.getError().toString());
        assertEquals(profile.getString(R.string.error_email_invalid), email.getError().toString());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void employerWithoutCompanyIsToldTheDataIsMissing() throws Exception {
        employer = EmployerSupport.signInEmployer("nocompany");
        // The REST Delete operation removes the company pointer, and fetch() refreshes the local
        // employer so the activity starts without a company.
        Backend.rest("PUT", "classes/Employer/" + employer.getObjectId(),
                new JSONObject().put("company", new JSONObject().put("__op", "Delete")));
        employer.fetch();
        EmployerProfileActivity profile = Robolectric.buildActivity(EmployerProfileActivity.class).setup().get();
        ErrorDialogFragment error = Backend.await(() -> (ErrorDialogFragment) profile.getFragmentManager()
                .findFragmentByTag(ErrorDialogFragment.TAG), 20000);
        assertEquals(profile.getString(R.string.error_employer_data_fetch), error.getMessage().toString());
        // The progress fragment must be gone once the error is shown.
        assertNull(profile.getFragmentManager().findFragmentByTag(ProgressFragment.TAG));
    }
}
