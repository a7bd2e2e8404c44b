/*
 * Drives the employee's job offer detail screen through applying, withdrawing and declining, and
 * checks each outcome against the Application row the backend stores for that employee and offer.
 * UI clicks are followed by reads of the row's status, which the tests expect to be 30 after
 * applying, 10 after withdrawing and 20 after declining. The apply path passes through
 * ApplicationPreviewActivity, and its result is handed back to the detail screen by hand.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Experience;
import net.teldelix.hireme.databinding.FragmentApplicantDetailBinding;

@RunWith(RobolectricTestRunner.class)
public class ApplyDeclineWithdrawTest {

    /** The employee's application row for the offer, or null. */
    static JSONObject application(String employeeId, String offerId) throws Exception {
        // Matches on both pointers at once, so the query finds only the row that links this
        // employee to this offer; optJSONObject(0) yields null when the results array is empty.
        String where = new JSONObject().put("applicant", new JSONObject().put("__type", "Pointer").put("className", "Employee")
                .put("objectId", employeeId)).put("jobOffer", new JSONObject().put("__type", "Pointer")
                .put("className", "JobOffer").put("objectId", offerId)).toString();
        return Backend.rest("GET", "classes/Application?where=" + java.net.URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results").optJSONObject(0);
    }

    /**
     * Maps a missing row to -1 so callers can compare a plain int; otherwise it returns the stored
     * status.
     */
    static int status(String employeeId, String offerId) throws Exception {
        JSONObject a = application(employeeId, offerId);
        return a == null ? -1 : a.getInt("status");
    }

    static void clickPositive() {
        // Runs pending main-looper work first, so a dialog requested by the last click is actually
        // shown before the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JobOfferDetailActivity openLoaded(String offerId, String title) throws Exception {
        JobOfferDetailActivity detail = JobOfferDetailTest.open(offerId);
        // The offer loads asynchronously, so the screen counts as ready only once the title view
        // holds the expected text.
        Backend.await(() -> title.contentEquals(((TextView) detail.findViewById(R.id.job_title)).getText()), 20000);
        return detail;
    }

    @Test
    public void applyThenWithdraw() throws Exception {
        Offers world = new Offers();
        String id = world.offer("Dishwasher", 0);
        String me = world.employee(0).getParseObject("employee").getObjectId();
        JobOfferDetailActivity detail = openLoaded(id, "Dishwasher");
        Button button = detail.findViewById(R.id.application_button);
        button.performClick();
        ApplicationPreviewActivity preview = Backend.next(detail, ApplicationPreviewActivity.class);
        // Before any input, the preview shows the first-application dialog fragment under this
        // tag.
        assertNotNull(preview.getFragmentManager().findFragmentByTag("ApplicationPreviewActivity.FirstApplicationDialog"));
        // Waits until the applicant fragment's binding has a model and shows the employee's name,
        // and keeps that binding so the profile fields can be edited below.
        FragmentApplicantDetailBinding profile = Backend.await(() -> {
            FragmentApplicantDetailBinding b = DataBindingUtil.getBinding(preview.getFragmentManager()
                    .findFragmentById(R.id.applicant_detail_fragment).getView());
            return b != null && b.getModel() != null && "Eva Example".contentEquals(b.name.getText()) ? b : null;
        }, 20000);

        // the offer has a category: qualifications and experience are needed first
        preview.onApplyButtonClicked(button);
        // Idles the looper so the invalid-input dialog fragment is committed and can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(preview.getFragmentManager().findFragmentByTag("EmployeeProfileService.InvalidInputDialog"));

        profile.qualifications.setText("Two years in a kitchen");
        profile.experience.setExperience(Experience.values()[2]);
        // Confirms the open dialog, then applies again with the filled-in fields; the next dialog
        // is awaited and confirmed as well.
        clickPositive();
        preview.onApplyButtonClicked(button);
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        clickPositive();
        Backend.await(preview::isFinishing, 20000);
        assertEquals(30, status(me, id));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // Robolectric does not deliver the preview's result to the detail screen on its own, so
        // the started intent and the preview's result are passed back by hand; the button then
        // switches to the cancel label.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(preview).getResultIntent());
        Backend.await(() -> detail.getString(R.string.cancel_application).contentEquals(button.getText()), 20000);

        // A second click on the same button withdraws the application, which turns the label back
        // to apply and the status to 10.
        button.performClick();
        Backend.await(() -> detail.getString(R.string.apply).contentEquals(button.getText()), 20000);
        assertEquals(10, status(me, id));
    }

    @Test
    public void declineRecordsTheAnswerAndClosesTheOffer() throws Exception {
        Offers world = new Offers();
        String id = world.offer("Usher", 1);
        String me = world.employee(1).getParseObject("employee").getObjectId();
        JobOfferDetailActivity detail = openLoaded(id, "Usher");
        // Declining needs one confirmation, after which the detail screen finishes and the row
        // records status 20.
        detail.findViewById(R.id.reject_button).performClick();
        clickPositive();
        Backend.await(detail::isFinishing, 20000);
        assertEquals(20, status(me, id));
    }
}
