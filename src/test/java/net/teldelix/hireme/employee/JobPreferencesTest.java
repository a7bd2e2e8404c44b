/*
 * Exercises the job-preference screens against the live backend: the registration wizard, the
 * preferences screen reached from the main menu, the place search served by a local Places server,
 * and the checks that refuse a save. Each test signs in a fresh employee, builds the screen with
 * Robolectric and waits for its data binding to load. It then drives the category grid, weekday
 * selector, seek bar, calendar dialog and company picker, and reads the Employee row back over
 * REST. The ReverseGeocoder shadow named in Config answers every position with the locality Berlin
 * and the address line Unter den Linden 1. That is why any simulated fix shows up as Berlin, Unter
 * den Linden 1.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.parse.ParseObject;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Map;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.databinding.ActivityJobPreferencesBinding;
import net.teldelix.hireme.util.ui.CompanyPicker;
import net.teldelix.hireme.util.ui.GooglePlacesAutoCompleteTextView;
import net.teldelix.hireme.util.ui.LocationPickerFragment;
import net.teldelix.hireme.util.ui.JobCategoryPicker;
import net.teldelix.hireme.util.ui.WeekdaySelector;
import net.teldelix.hireme.util.ui.OffsetSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job preferences, in the registration wizard and from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileSupport.ReverseGeocoder.class)
public class JobPreferencesTest {

    @Test
    public void wizardSavesPreferencesAndReopeningReadsThemBack() throws Exception {
        // A fresh employee is created for each run, and the returned id names the Employee row
        // read back at the end.
        String employeeId = ProfileSupport.signInEmployee("prefs", Map.of("fullName", "Pia Prefs"));
        // The eight characters cut from a new e-mail address make this bakery's name differ from
        // the names used by earlier runs.
        String bakery = "Bakery " + Backend.newEmail("b").substring(2, 10);
        // where the device stands (Berlin's centre): the picker offers the 1000 companies nearest to it, and the
        // companies of the employer tests (all runs) stand 340 m away
        String companyId = Backend.rest("POST", "classes/Company", new JSONObject().put("name", bakery)
                .put("location", ProfileSupport.geo(52.52, 13.405))).getString("objectId");
        // Permission and an enabled network provider must be in place before the wizard starts, so
        // its location picker can take the simulated fix below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        InitEmployeeActivity wizard = Robolectric.buildActivity(InitEmployeeActivity.class).setup().get();
        JobCategoryPicker categories = loaded(wizard);
        // The simulated fix is the bakery's own point, so the bakery is among the nearest
        // companies that the picker offers.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        shadowOf(locationManager).simulateLocation(here);
        TextView place = wizard.findViewById(R.id.places_autocomplete_view);
        // The shadowed geocoder turns the fix into locality plus address line, and the search
        // field shows the result.
        Backend.await(() -> place.getText().toString().equals("Berlin, Unter den Linden 1"), 20000);

        // Grid position 2 is stored as category 2, as the saved [2] below confirms.
        shadowOf(categories).performItemClick(2);
        // Checking weekday children 0 and 4 is saved as availability [1,5], because each child's
        // index is stored plus one.
        WeekdaySelector weekdays = Backend.find(wizard.getWindow().getDecorView(), WeekdaySelector.class);
        ((CompoundButton) weekdays.getChildAt(0)).setChecked(true);
        ((CompoundButton) weekdays.getChildAt(4)).setChecked(true);
        // Progress 40 is stored unchanged as radius 40.
        Backend.find(wizard.getWindow().getDecorView(), OffsetSeekBar.class).setProgress(40);

        wizard.findViewById(R.id.calendar_image_button).performClick();
        AlertDialog calendarDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // One day ten days ahead and today are both selected, so absentDays holds 2 dates after
        // saving.
        Calendar absent = Calendar.getInstance();
        absent.add(Calendar.DAY_OF_YEAR, 10);
        ((CalendarPickerView) calendarDialog.findViewById(R.id.calendar_view)).selectDate(absent.getTime());
        // today is kept as an absent day too
        ((CalendarPickerView) calendarDialog.findViewById(R.id.calendar_view)).selectDate(new java.util.Date());
        calendarDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        CompanyPicker companies = Backend.find(wizard.getWindow().getDecorView(), CompanyPicker.class);
        companies.requestFocus();
        companies.append(bakery.substring(0, 13)); // unique among the companies of all earlier runs
        // The first 13 characters are "Bakery " plus six of the random characters. Exactly one
        // suggestion must appear so that position 0, picked next, is this bakery.
        Backend.await(() -> companies.getAdapter().getCount() == 1, 20000);
        ProfileSupport.pick(companies, 0);

        // Saving the wizard leads to the main screen, and only then is the Employee row read over
        // REST.
        wizard.findViewById(R.id.save_button).performClick();
        Backend.next(wizard, EmployeeMainActivity.class);
        JSONObject saved = ProfileSupport.employee(employeeId);
        assertEquals("[2]", saved.getJSONArray("preferredCategories").toString());
        assertEquals("[1,5]", saved.getJSONArray("availability").toString());
        assertEquals(40, saved.getInt("radius"));
        assertEquals(2, saved.getJSONArray("absentDays").length());
        assertEquals(52.52, saved.getJSONObject("location").getDouble("latitude"), 1e-6);
        assertEquals("Berlin, Unter den Linden 1", saved.getString("locationName"));
        // preferredCompanies is stored as pointers, and the first one's objectId must be the
        // bakery created above.
        assertEquals(companyId, saved.getJSONArray("preferredCompanies").getJSONObject(0).getString("objectId"));

        // A new main screen opens the preferences from the menu to check that each saved value is
        // read back into the form.
        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_job_preferences);
        JobPreferencesActivity reopened = Backend.next(main, JobPreferencesActivity.class);
        JobCategoryPicker shown = loaded(reopened);
        assertEquals(java.util.List.of(2), shown.getActiveCategories());
        assertEquals(java.util.List.of(1, 5), Backend.find(reopened.getWindow().getDecorView(), WeekdaySelector.class).getActiveDays());
        assertEquals(40, Backend.find(reopened.getWindow().getDecorView(), OffsetSeekBar.class).getProgress());
        assertEquals("Berlin, Unter den Linden 1",
                ((TextView) reopened.findViewById(R.id.places_autocomplete_view)).getText().toString());
        CompanyPicker shownCompanies = Backend.find(reopened.getWindow().getDecorView(), CompanyPicker.class);
        // The main looper is idled so the company picker has filled in its shown objects before
        // they are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + bakery + "]", shownCompanies.getObjects().toString());
        // The binding behind the screen must hold the same company that the picker shows as text.
        assertEquals(companyId, DataBindingUtil.<ActivityJobPreferencesBinding>findBinding(shown).getData()
                .getPreferredCompanies().get(0).getObjectId());
        // Reopening the calendar dialog must show the two saved absent days as selected.
        reopened.findViewById(R.id.calendar_image_button).performClick();
        assertEquals(2, ((CalendarPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view))
                .getSelectedDates().size());
    }

    @Test
    public void placeFoundThroughTheSearchIsStoredAsTheLocation() throws Exception {
        // The Places server answers the search field's requests from places.tsv, on the port given
        // in google_places_api_url.
        ProfileSupport.startPlacesServer();
        String employeeId = preparedEmployee("places");
        JobPreferencesActivity prefs = Robolectric.buildActivity(JobPreferencesActivity.class).setup().get();
        GooglePlacesAutoCompleteTextView search = prefs.findViewById(R.id.places_autocomplete_view);
        // Any text in the field shows that the stored place has loaded before the search is typed.
        Backend.await(() -> search.getText().length() > 0, 20000);

        search.requestFocus();
        search.setText("potsdamer pl");
        // The query "potsdamer pl" must yield exactly one suggestion, and its text is checked
        // before it is picked.
        Backend.await(() -> search.getAdapter().getCount() == 1, 20000);
        assertEquals("Potsdamer Platz, Berlin, Germany", search.getAdapter().getItem(0).toString());
        ProfileSupport.pick(search, 0);
        LocationPickerFragment picker = (LocationPickerFragment) prefs.getFragmentManager().findFragmentById(R.id.location_picker);
        // Picking a suggestion resolves it to a place, and the picker's location name changes only
        // once that is done.
        Backend.await(() -> picker.getLocation().getLocationName().startsWith("Potsdamer"), 20000);

        prefs.findViewById(R.id.save_button).performClick();
        // The screen finishes after a successful save. The row then carries the place's name and
        // its coordinates 52.5096, 13.3759.
        Backend.await(prefs::isFinishing, 20000);
        JSONObject saved = ProfileSupport.employee(employeeId);
        assertEquals("Potsdamer Platz, Berlin, Germany", saved.getString("locationName"));
        assertEquals(52.5096, saved.getJSONObject("location").getDouble("latitude"), 1e-6);
        assertEquals(13.3759, saved.getJSONObject("location").getDouble("longitude"), 1e-6);
    }

    @Test
    public void saveIsRefusedWithoutCategoryOrWeekday() throws Exception {
        String employeeId = preparedEmployee("rules");
        JobPreferencesActivity prefs = Robolectric.buildActivity(JobPreferencesActivity.class).setup().get();
        JobCategoryPicker categories = loaded(prefs);

        // The employee starts with category 1 only. Tapping position 1 turns it off, so save must
        // show the choose_at_least_one_category toast.
        shadowOf(categories).performItemClick(1);
        prefs.findViewById(R.id.save_button).performClick();
        assertEquals(prefs.getString(R.string.choose_at_least_one_category), ShadowToast.getTextOfLatestToast());

        // A second tap restores category 1. Unchecking child 2, the weekday behind availability 3,
        // then leaves no weekday.
        shadowOf(categories).performItemClick(1);
        WeekdaySelector weekdays = Backend.find(prefs.getWindow().getDecorView(), WeekdaySelector.class);
        ((CompoundButton) weekdays.getChildAt(2)).setChecked(false);
        prefs.findViewById(R.id.save_button).performClick();
        assertEquals(prefs.getString(R.string.choose_a_weekday), ShadowToast.getTextOfLatestToast());

        // After idling, the screen is still open and the stored availability is still [3], so
        // neither refused save reached the backend.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isFinishing());
        assertEquals("[3]", ProfileSupport.employee(employeeId).getJSONArray("availability").toString());
    }

    /**
     * Waits until the screen has loaded the preferences and bound them (the picker has its grid, and
     * so a list, from the start); returns its category picker.
     */
    private static JobCategoryPicker loaded(JobPreferencesActivity screen) throws InterruptedException {
        // The grid view is the anchor used to find the screen's binding.
        JobCategoryPicker categories = screen.findViewById(R.id.categories_grid);
        ActivityJobPreferencesBinding binding = DataBindingUtil.findBinding(categories);
        // getData stays null until the screen has loaded the employee's preferences.
        Backend.await(() -> binding.getData() != null, 20000);
        // Runs the queued bindings now, so the views show the loaded data when the caller reads or
        // taps them.
        binding.executePendingBindings();
        return categories;
    }

    /** An employee who has set up category 1, Wednesdays and a place in Berlin. */
    private static String preparedEmployee(String prefix) throws Exception {
        String id = ProfileSupport.signInEmployee(prefix, Map.of("fullName", "Pat " + prefix));
        Backend.rest("PUT", "classes/Employee/" + id, new JSONObject()
                .put("preferredCategories", new JSONArray("[1]")).put("availability", new JSONArray("[3]"))
                .put("location", ProfileSupport.geo(52.52, 13.40)).put("locationName", "Berlin"));
        // The preferences were written over REST, and fetching through the Parse SDK afterwards
        // brings the app's copy of this Employee up to date before a screen loads it.
        ParseObject.createWithoutData("Employee", id).fetch();
        return id;
    }
}
