/*
 * Redeems a company coupon from the employee's coupled-companies screen, then checks that the
 * company is listed once and that redeeming the same code again is refused. The screen is reached
 * the way a user reaches it, by taking the intent of the matching preference in the employee
 * settings. The coupon row is written straight to the backend beforehand.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;

@RunWith(RobolectricTestRunner.class)
public class CoupledCompaniesTest {

    /**
     * Depth-first search through nested preference groups; returns the first preference whose
     * title equals the given text, or null when none does.
     */
    static Preference byTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.contentEquals(p.getTitle())) return p;
            if (p instanceof PreferenceGroup && byTitle((PreferenceGroup) p, title) != null) return byTitle((PreferenceGroup) p, title);
        }
        return null;
    }

    /**
     * Opens the redeem dialog from the options menu and idles so it shows. It then types the code
     * into the first EditText found in the dialog's view tree and confirms.
     */
    static void redeem(CoupledCompaniesActivity activity, String code) {
        shadowOf(activity).clickMenuItem(R.id.action_redeem_coupon);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        JobOfferDetailTest.editText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void couponIsRedeemedOnceAndTheCompanyListed() throws Exception {
        Offers world = new Offers();
        world.offer("Cashier", 2);
        // The code is tied to this world's company id, and the coupon row points at that same
        // company.
        String code = "WELCOME-" + world.companyId;
        Backend.rest("POST", "classes/Coupon", new JSONObject().put("code", code).put("company", new JSONObject()
                .put("__type", "Pointer").put("className", "Company").put("objectId", world.companyId)));
        world.employee(2);

        EmployeeSettingsActivity settings = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Intent start = byTitle(fragment.getPreferenceScreen(), settings.getString(R.string.pref_coupled_companies)).getIntent();
        CoupledCompaniesActivity coupled = Robolectric.buildActivity(CoupledCompaniesActivity.class, start).setup().get();
        ListView list = coupled.findViewById(R.id.list);

        redeem(coupled, code);
        Backend.await(() -> list.getAdapter().getCount() == 1, 20000);
        // Renders the single row to read its second text line, which must name the coupon the
        // company was coupled through.
        TextView via = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals(coupled.getString(R.string.company_coupled_via_coupon, code), via.getText().toString());

        redeem(coupled, code);
        String message = coupled.getString(R.string.error_reason_coupon_already_redeemed);
        // The refusal arrives as an alert dialog whose message contains the already-redeemed text;
        // the list must still hold exactly one company afterwards.
        Backend.await(() -> {
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            return error.isShowing() && shadowOf(error).getMessage() != null && shadowOf(error).getMessage().toString().contains(message);
        }, 20000);
        assertEquals(1, list.getAdapter().getCount());
    }
}
