/*
 * Books an employee on an offer that started ten hours ago and opens the rating tab of
 * EmployerMainActivity. It then rates that employee four stars through the dialog and checks three
 * results in the backend and the UI: the EmployeeRating row, the emptied list and the employee's
 * rating counter.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;


import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The employer's side of rating an employee after a booked job. */
@RunWith(RobolectricTestRunner.class)
public class EmployerRatingTest {

    @Test
    public void bookedEmployeeIsRated() throws Exception {
        Employer employer = EmployerSupport.signInEmployer("rating");
        String offer = EmployerSupport.offer("Mover", -10);
        String employee = EmployerSupport.employee("Hanna Horn");
        // The application is written directly with status 50, and the offer's start lies ten hours
        // before now, unlike the future offers of the other tests.
        EmployerSupport.application(offer, employee, 50);

        EmployerMainActivity main = Robolectric.buildActivity(EmployerMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // The fragment may not exist right after the page change, so the test waits until an
        // EmployerRatingFragment is present and has a view to search.
        View ratings = Backend.await(() -> {
            android.app.Fragment f = main.getFragmentManager().getFragments().stream()
                    .filter(EmployerRatingFragment.class::isInstance).findFirst().orElse(null);
            return f != null ? f.getView() : null;
        }, 20000);
        ListView list = EmployerSupport.list(ratings, 1);
        View row = EmployerSupport.row(list, 0);
        assertEquals("Hanna Horn", ((TextView) row.findViewById(R.id.employee_name)).getText().toString());
        assertEquals("Mover", ((TextView) row.findViewById(R.id.job_title)).getText().toString());

        EmployerSupport.click(list, 0);
        AlertDialog dialog = Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        }, 20000);
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The query matches only a completed rating whose target is a pointer to this employee, so
        // it returns a row only once the rating has been saved.
        JSONObject rating = Backend.await(() -> EmployerSupport.first("EmployeeRating", new JSONObject(java.util.Map.of(
                "completed", true, "target", java.util.Map.of("__type", "Pointer", "className", "Employee", "objectId", employee)))), 20000);
        assertEquals(4, rating.getInt("rating"));
        assertEquals(employee, rating.getJSONObject("target").getString("objectId"));
        Backend.await(() -> list.getAdapter().getCount() == 0, 20000);
        // employee() creates the row with ratingCounter 0, so one saved rating must raise it to
        // exactly 1.
        assertTrue(EmployerSupport.get("classes/Employee/" + employee).getInt("ratingCounter") == 1);
    }
}
