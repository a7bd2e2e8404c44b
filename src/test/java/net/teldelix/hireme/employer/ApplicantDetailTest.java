/*
 * Drives the employer's applicant screen against the live backend. open signs in a new employer,
 * publishes an offer, creates an employee and an application with the given status, then waits
 * until the screen's view model holds the application. It also stores the employer, offer and
 * employee id for the test to use. The tests then accept, reject, dial, report, add to favourites
 * and chat. Each checks the result code, the dialogs and the rows written over REST, and dialog
 * and status wrap the wait and the read that the tests use most.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import java.util.Map;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ProgressFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The employer handles one applicant. */
@RunWith(RobolectricTestRunner.class)
public class ApplicantDetailTest {
    /**
     * These three fields are set by open, so each test calls it first.
     */
    private Employer employer;
    private String employeeId;
    private String offer;

    private ApplicantDetailActivity open(int status) throws Exception {
        employer = EmployerSupport.signInEmployer("applicant");
        offer = EmployerSupport.offer("Driver", 48);
        employeeId = EmployerSupport.employee("Fritz Fuchs");
        String application = EmployerSupport.application(offer, employeeId, status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicantDetailActivity.class)
                .putExtra(ApplicantDetailActivity.KEY_APPLICATION_ID, application);
        ApplicantDetailActivity detail = Robolectric.buildActivity(ApplicantDetailActivity.class, intent).setup().get();
        // The screen is ready once its view model holds the application.
        Backend.await(() -> detail.viewModel.getApplication() != null, 20000);
        return detail;
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Only a showing AlertDialog counts; a closed dialog or any other kind of dialog yields
        // null.
        return Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        }, 20000);
    }

    private static int status(ApplicantDetailActivity detail) throws Exception {
        // Reads the status straight from the backend rather than from the screen.
        return EmployerSupport.get("classes/Application/" + detail.viewModel.getApplication().getObjectId()).getInt("status");
    }

    @Test
    public void acceptIsConfirmedAndSaved() throws Exception {
        ApplicantDetailActivity detail = open(30);
        // the other of the 2 positions was filled after the screen loaded the offer
        Backend.rest("PUT", "classes/JobOffer/" + offer, new JSONObject().put("successfulApplicantsCount", 1));
        detail.findViewById(R.id.accept_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the accept is confirmed, the screen must report RESULT_OK, status 50 must be
        // stored, and the result intent must carry the invalidated flag.
        Backend.await(() -> shadowOf(detail).getResultCode() == android.app.Activity.RESULT_OK, 20000);
        assertEquals(50, status(detail));
        assertTrue(shadowOf(detail).getResultIntent()
                .getBooleanExtra(ApplicantDetailActivity.RETURN_KEY_APPLICATION_DATA_INVALIDATED, false));
        // now all are filled: close the offer?
        String close = detail.getString(R.string.close);
        // The follow-up dialog is recognised by its positive button reading close, because the
        // accept confirmation was an AlertDialog too.
        Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            android.widget.Button button = d.isShowing() ? ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) : null;
            return button != null && close.contentEquals(button.getText());
        }, 20000);
    }

    @Test
    public void rejectIsConfirmedAndSaved() throws Exception {
        ApplicantDetailActivity detail = open(40);
        detail.findViewById(R.id.reject_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> shadowOf(detail).getResultCode() == android.app.Activity.RESULT_OK, 20000);
        // Rejecting must store status 60, and the application_accepted line must then show the
        // rejected text.
        assertEquals(60, status(detail));
        assertEquals(detail.getString(R.string.you_rejected_this_application),
                ((android.widget.TextView) detail.findViewById(R.id.application_accepted)).getText().toString());
    }

    @Test
    public void callReportAndFavorite() throws Exception {
        ApplicantDetailActivity detail = open(30);
        // A ResolveInfo for a dialer is registered for this exact dial intent, so the package
        // manager finds an app to handle it. The call menu must then start that intent with the
        // applicant's number.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+491709999999"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        shadowOf(detail).clickMenuItem(R.id.action_call_applicant);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(Uri.parse("tel:+491709999999"), started.getData());

        shadowOf(detail).clickMenuItem(R.id.action_report);
        AlertDialog report = dialog();
        // The report dialog's text field is found by its type, and its text must become the Report
        // row's reason.
        Backend.find(report.getWindow().getDecorView(), EditText.class).setText("no show");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The Report row is looked up by the application's id, stored as targetId.
        JSONObject row = Backend.await(() -> EmployerSupport.first("Report",
                new JSONObject(Map.of("targetId", detail.viewModel.getApplication().getObjectId()))), 20000);
        assertEquals("no show", row.getString("reason"));

        shadowOf(detail).clickMenuItem(R.id.action_add_favorite);
        // The employee's id must appear among the members of the EmployeeGroup that points to the
        // employer's company.
        Backend.await(() -> {
            JSONObject group = EmployerSupport.first("EmployeeGroup", new JSONObject(Map.of("company",
                    Map.of("__type", "Pointer", "className", "Company", "objectId", employer.getCompany().getObjectId()))));
            return group != null && group.optJSONArray("members").toString().contains(employeeId);
        }, 20000);
    }

    @Test
    public void favoriteWithoutCompanyEndsTheProgress() throws Exception {
        ApplicantDetailActivity detail = open(30);
        // Deleting the company over REST and then fetching the employer leaves the employer object
        // without a company when favouriting runs.
        Backend.rest("PUT", "classes/Employer/" + employer.getObjectId(),
                new JSONObject().put("company", new JSONObject().put("__op", "Delete")));
        employer.fetch();
        shadowOf(detail).clickMenuItem(R.id.action_add_favorite);
        String unknown = detail.getString(R.string.error_unknown);
        // Favouriting then must show the error_unknown toast and leave no progress fragment
        // behind.
        Backend.await(() -> unknown.equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertNull(detail.getFragmentManager().findFragmentByTag(ProgressFragment.TAG));
    }

    @Test
    public void chatNeedsPremiumAndOpensTheChat() throws Exception {
        ApplicantDetailActivity detail = open(30);
        // Without premium, the chat button shows a dialog, adds the PremiumOnly fragment and
        // starts no activity.
        detail.onChatButtonClicked(null);
        dialog();
        assertNotNull(detail.getFragmentManager().findFragmentByTag("PremiumOnly"));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        EmployerSupport.premium(employer);
        detail.onChatButtonClicked(null);
        // With premium, the button starts ChatActivity with a chatId, and the Chat row for that id
        // must hold a members array.
        Intent chat = Backend.nextIntent(detail);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        JSONObject row = EmployerSupport.get("classes/Chat/" + chat.getStringExtra("chatId"));
        assertNotNull(row.getJSONArray("members"));
    }
}
