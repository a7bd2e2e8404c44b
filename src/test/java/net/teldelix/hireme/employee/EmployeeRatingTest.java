/*
 * Checks that an employee can rate a company once the accepted job has ended. The test applies
 * through ApplicationsTest, has the employer accept and moves the offer's start time back. It then
 * opens the rating tab of the main screen, rates the single listed company and polls the Company
 * row until its counter and rating reflect the one vote.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;

@RunWith(RobolectricTestRunner.class)
public class EmployeeRatingTest {

    @Test
    public void companyIsRatedAfterTheJob() throws Exception {
        Offers world = new Offers();
        // The offer starts Offers.HOUR before now when it is created; its start is moved further
        // back below.
        String offer = world.offer("Painter", 7, new Date(System.currentTimeMillis() - Offers.HOUR));
        world.employee(7);
        String application = ApplicationsTest.apply(offer);
        world.asEmployer("acceptApplication", new JSONObject().put("applicationID", application));
        // the job is over
        Backend.rest("PUT", "classes/JobOffer/" + offer, new JSONObject().put("startTime",
                Offers.date(new Date(System.currentTimeMillis() - 5 * Offers.HOUR))));

        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        EmployeeRatingFragment tab = (EmployeeRatingFragment) main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EmployeeRatingFragment).findFirst().get();
        ListView list = tab.getView().findViewById(R.id.list);
        // The list fills asynchronously, and a single row stands for the finished job.
        Backend.await(() -> list.getAdapter().getCount() == 1, 20000);
        list.performItemClick(list, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // no stars: the dialog says so and stays open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_view_error).getVisibility());
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A valid rating removes the job from the list.
        Backend.await(() -> list.getAdapter().getCount() == 0, 20000);
        JSONObject company = Backend.await(() -> {
            // The polled lambda may not throw checked exceptions, so a failed request is rethrown
            // unchecked.
            try {
                JSONObject c = Backend.rest("GET", "classes/Company/" + world.companyId, null);
                return c.optInt("ratingCounter") == 1 ? c : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 20000);
        // With one vote of 4 stars, the stored rating must be exactly 4, hence a delta of 0.
        assertEquals(4, company.getDouble("rating"), 0);
    }
}
