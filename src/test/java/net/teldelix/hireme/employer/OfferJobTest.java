/*
 * Drives the job-offer wizard under Robolectric, from picking a category to a stored JobOffer in
 * the backend. openForm signs in an employer, builds the wizard, clicks a category on page 0 and
 * fills the form on page 1. publish then goes through the preview on page 2 and polls the backend
 * for the offer by its title. The tests check the stored fields, the reach text, the locked flag
 * with a nonzero offerPrice with and without a purchase, and the form's field errors. The wizard
 * field is set by openForm and read by page and publish, so openForm must run first in every test.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.TestBillingStore;
import com.parse.ParseGeoPoint;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.DateTimePickerView;
import net.teldelix.hireme.util.ui.HorizontalLinearLayoutJobOfferDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating and publishing an offer, and the payment of a locked offer. */
@RunWith(RobolectricTestRunner.class)
public class OfferJobTest {
    /**
     * Null until openForm builds the activity.
     */
    private OfferJobActivity wizard;

    /**
     * JUnit runs this after every test, failed ones too, so a price of 5 or a purchase from one
     * test does not reach the next.
     */
    @After
    public void freeOffers() throws Exception {
        Backend.setConfig("offerPrice", 0);
        TestBillingStore.reset();
    }

    /**
     * The lambda yields the fragment tagged "WizardFragment" + i only once it has a view and is
     * visible, and null before that. Callers call getView() on the result directly and rely on
     * this check.
     */
    private Fragment page(int i) throws InterruptedException {
        return Backend.await(() -> {
            Fragment f = wizard.getFragmentManager().findFragmentByTag("WizardFragment" + i);
            return f != null && f.getView() != null && f.isVisible() ? f : null;
        }, 20000);
    }

    /** Opens the wizard, picks a category and fills the form with the given title. */
    private View openForm(String title) throws Exception {
        // The start is 30 hours ahead, and the reach test derives its weekday from inHours(30) as
        // well, so the two must stay in step.
        return openForm(title, inHours(30));
    }

    /**
     * A null start leaves the start picker unset, which endTimeWithoutStartTimeAsksForTheStart
     * needs.
     */
    private View openForm(String title, Calendar start) throws Exception {
        EmployerSupport.signInEmployer("offerjob");
        wizard = Robolectric.buildActivity(OfferJobActivity.class).setup().get();
        GridView categories = page(0).getView().findViewById(R.id.categories_grid);
        // Position 1 matches the category 1 asserted on the stored offer and the jobCategoryID 1
        // used in the reach query.
        categories.performItemClick(null, 1, 1);
        // Page 1 is only shown after the category click.
        View form = page(1).getView();
        ((TextView) form.findViewById(R.id.job_title)).setText(title);
        ((TextView) form.findViewById(R.id.description)).setText("Serve drinks");
        ((TextView) form.findViewById(R.id.available_positions)).setText("2");
        ((TextView) form.findViewById(R.id.payment)).setText("12.50");
        // location and phone come from the company profile
        Backend.await(() -> ((TextView) form.findViewById(R.id.phone)).length() > 0, 20000);
        if (start != null) {
            ((DateTimePickerView) form.findViewById(R.id.start_time_picker)).setDateTime(start);
        }
        return form;
    }

    /**
     * Calendar.add carries over into the day, so at 22:00 on a Monday inHours(30) gives 04:00 on
     * Wednesday.
     */
    private static Calendar inHours(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    /** The offer's row with the hint under the view, or null. */
    private static HorizontalLinearLayoutJobOfferDetail row(View root, String hint) {
        // Flattens the view tree and returns the first detail row whose hint equals the given one.
        // Calling hint.equals also copes with a row whose hint text is null.
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        EmployerSupport.collect(root, all);
        for (View view : all) {
            if (view instanceof HorizontalLinearLayoutJobOfferDetail
                    && hint.equals(((HorizontalLinearLayoutJobOfferDetail) view).getHintText())) {
                return (HorizontalLinearLayoutJobOfferDetail) view;
            }
        }
        return null;
    }

    /**
     * Needs page 1 to be showing with valid input, because page 2 only appears once the preview
     * passes the form's checks.
     */
    private JSONObject publish(String title) throws Exception {
        page(1).getView().findViewById(R.id.preview_offer_button).performClick();
        View preview = page(2).getView();
        // an offer not yet published has no application status
        assertEquals(View.GONE, Backend.await(() -> row(preview, wizard.getString(R.string.status_hint)), 20000).getVisibility());
        preview.findViewById(R.id.publish_offer_button).performClick();
        // The title carries System.nanoTime(), so offers left by earlier runs do not match.
        return Backend.await(() -> EmployerSupport.first("JobOffer", new JSONObject(Map.of("title", title))), 20000);
    }

    @Test
    public void offerIsCreatedWithLiveReachAndPublished() throws Exception {
        String title = "Barkeeper " + System.nanoTime();
        View form = openForm(title);
        // Builds the backend query for the expected count from the location, category and weekday
        // that the form was filled with.
        Map<String, Object> spec = new HashMap<>();
        spec.put("jobLocation", new ParseGeoPoint(EmployerSupport.LAT, EmployerSupport.LNG));
        spec.put("jobCategoryID", 1);
        spec.put("jobWeekday", net.teldelix.hireme.util.SpecUtil.getWeekdayFromCalendar(inHours(30)));
        // Html.fromHtml(...).toString() drops the markup, so the expected text can be compared
        // with the TextView's plain text.
        String reach = Html.fromHtml(wizard.getString(R.string.job_offer_reaches,
                String.valueOf((Integer) Backend.call("getMatchedEmployeesCount", spec)))).toString();
        TextView reachView = form.findViewById(R.id.matched_users_count);
        // The count can arrive after the form appears, so the test polls until the texts match
        // instead of reading once.
        Backend.await(() -> reach.equals(reachView.getText().toString()), 20000);

        JSONObject offer = publish(title);
        // offerPrice is 0 here, as freeOffers leaves it, so the offer is stored unlocked.
        assertFalse(offer.getBoolean("locked"));
        assertEquals(0, offer.getInt("type"));
        assertEquals(1, offer.getInt("category"));
        assertEquals(2, offer.getInt("totalOpenPositions"));
        assertEquals(12.5, offer.getDouble("payment"), 0.001);
        // Nothing in the form sets the location; the name comes from the employer's profile.
        assertEquals("Berlin", offer.getString("locationName"));
        // The wizard finishes after a successful publish, and only then is the toast checked.
        Backend.await(() -> wizard.isFinishing(), 20000);
        assertEquals(wizard.getString(R.string.posted_new_job_offer_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedOfferStaysLockedWhileTheStoreIsUnpaid() throws Exception {
        Backend.setConfig("offerPrice", 5);
        String title = "Locked " + System.nanoTime();
        openForm(title);
        JSONObject offer = publish(title);
        // Waits for a showing dialog that has a message view, so dialogs without one are passed
        // over.
        android.app.Dialog error = Backend.await(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null ? d : null;
        }, 20000);
        assertEquals(wizard.getString(R.string.error_offer_job),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Reads the offer again over REST, so a locked flag on the server is what is asserted, not
        // the app's copy.
        assertTrue(EmployerSupport.get("classes/JobOffer/" + offer.getString("objectId")).getBoolean("locked"));
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void paidLockedOfferIsUnlocked() throws Exception {
        Backend.setConfig("offerPrice", 5);
        // The purchase has to be in place before publishing for the offer to end up unlocked.
        TestBillingStore.pay("joboffer_onetime");
        String title = "Paid " + System.nanoTime();
        openForm(title);
        String id = publish(title).getString("objectId");
        Backend.await(() -> wizard.isFinishing(), 20000);
        assertFalse(EmployerSupport.get("classes/JobOffer/" + id).getBoolean("locked"));
    }

    @Test
    public void formChecksShowTheirMessages() throws Exception {
        // Three errors at once: an empty title, 51 positions (one over the 50 in the message), and
        // an end at 29 hours, before the start at 30 hours.
        View form = openForm("");
        ((TextView) form.findViewById(R.id.available_positions)).setText("51");
        ((DateTimePickerView) form.findViewById(R.id.end_time_picker)).setDateTime(inHours(29));
        form.findViewById(R.id.preview_offer_button).performClick();

        assertEquals(wizard.getString(R.string.error_title_empty),
                ((TextView) form.findViewById(R.id.job_title)).getError().toString());
        assertEquals(wizard.getString(R.string.too_many_available_positions, 50),
                ((TextView) form.findViewById(R.id.available_positions)).getError().toString());
        assertEquals(wizard.getString(R.string.error_end_time_before_start_time),
                ((TextView) form.findViewById(R.id.end_time_picker)).getError().toString());
        // With no WizardFragment2, the preview never opened.
        assertNull(wizard.getFragmentManager().findFragmentByTag("WizardFragment2"));
    }

    @Test
    public void endTimeWithoutStartTimeAsksForTheStart() throws Exception {
        // A null start, so only the end picker gets a time.
        View form = openForm("Barkeeper", null);
        ((DateTimePickerView) form.findViewById(R.id.end_time_picker)).setDateTime(inHours(29));
        form.findViewById(R.id.preview_offer_button).performClick();
        assertEquals(wizard.getString(R.string.error_start_time_empty),
                ((TextView) form.findViewById(R.id.start_time_picker)).getError().toString());
    }
}
