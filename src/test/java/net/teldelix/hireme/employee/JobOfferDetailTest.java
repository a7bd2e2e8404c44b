/*
 * Covers the job offer detail screen: that it shows the offer, links to the company's profile and
 * badge, and that its menu dials the company, shares the offer and files a report. Both tests
 * build their data with Offers. The helpers open and editText are reused by the other employee
 * tests to start the screen by offer id and to reach a dialog's text field.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.employer.CompanyProfileActivity;
import net.teldelix.hireme.util.ui.RatingView;

@RunWith(RobolectricTestRunner.class)
public class JobOfferDetailTest {

    static JobOfferDetailActivity open(String offerId) {
        // The screen takes the offer id from the jobOfferID extra, and setup drives the activity
        // through its lifecycle up to resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobOfferDetailActivity.class).putExtra("jobOfferID", offerId);
        return Robolectric.buildActivity(JobOfferDetailActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null when there is
     * none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheOfferAndOpensTheCompany() throws Exception {
        Offers world = new Offers();
        String id = world.offer("Barkeeper", 0);
        // Adds an AccountModule row for the company; the test later expects the premium badge to
        // appear on the company profile.
        Backend.rest("POST", "classes/AccountModule", new JSONObject().put("type", 1).put("client", new JSONObject()
                .put("__type", "Pointer").put("className", "Company").put("objectId", world.companyId)));
        world.employee(0);
        JobOfferDetailActivity detail = open(id);
        TextView title = detail.findViewById(R.id.job_title);
        Backend.await(() -> "Barkeeper".contentEquals(title.getText()), 20000);
        TextView company = detail.findViewById(R.id.company);
        assertTrue(company.getText().toString().startsWith("Acme"));
        // The company name is a clickable span; calling its first span's onClick acts like a tap
        // and opens the company profile.
        Spannable text = (Spannable) company.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(company);
        CompanyProfileActivity profile = Backend.next(detail, CompanyProfileActivity.class);
        TextView name = profile.findViewById(R.id.name);
        Backend.await(() -> name.getText().length() > 0, 20000);
        // The profile must show the same name as the link and no raters yet; the badge appears
        // asynchronously, so it is awaited.
        assertEquals(company.getText().toString(), name.getText().toString());
        RatingView rating = profile.findViewById(R.id.rating);
        assertEquals(0, rating.getRatersCount());
        Backend.await(() -> profile.findViewById(R.id.premium_badge).getVisibility() == View.VISIBLE, 20000);
    }

    @Test
    public void menuCallsSharesAndReports() throws Exception {
        Offers world = new Offers();
        String id = world.offer("Bouncer", 1);
        world.employee(1);
        JobOfferDetailActivity detail = ApplyDeclineWithdrawTest.openLoaded(id, "Bouncer");
        // Robolectric's package manager has no dialer by default, so one is registered with an
        // ACTION_DIAL filter for tel: URIs and the default category, which lets the dial intent
        // resolve.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        shadowOf(detail).clickMenuItem(R.id.action_call_company);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+49301234567", call.getData().toString());

        shadowOf(detail).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser, and the actual share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Bouncer"));

        shadowOf(detail).clickMenuItem(R.id.action_report);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty reason must put the short-hint error on the field and keep the
        // dialog open.
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditText reason = editText(report.getWindow().getDecorView());
        assertEquals(detail.getString(R.string.report_job_offer_text_hint_short), reason.getError().toString());
        assertTrue(report.isShowing());
        reason.setText("Looks like a scam");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(report.isShowing());
        // Reports are looked up by targetId, which holds the offer id; the wait ends once such a
        // row exists.
        String where = URLEncoder.encode(new JSONObject().put("targetId", id).toString(), "UTF-8");
        JSONObject row = Backend.await(() -> {
            try {
                return Backend.rest("GET", "classes/Report?where=" + where, null).getJSONArray("results").optJSONObject(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 20000);
        assertEquals("Looks like a scam", row.getString("reason"));
    }
}
