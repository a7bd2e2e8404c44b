/*
 * Drives the employer's offers tab in EmployerMainActivity against the backend. Offers are created
 * through EmployerSupport, then the tab's ListView is located, its rows are read, and its item
 * click, add menu item and scroll listener are invoked. The first test checks row order, the
 * applicant badge, the intents each action starts, and that a reopened screen lists a newly added
 * offer exactly once. The second checks that reaching the end of the list loads one further row.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The employer's offers tab. */
@RunWith(RobolectricTestRunner.class)
public class EmployerJobOffersTest {

    @Test
    public void offersTabListsOwnOffersWithApplicantsAndOpensThem() throws Exception {
        EmployerSupport.signInEmployer("offers");
        // Waiter starts 48 hours from now and Cook 72, and Cook is created second; the assertions
        // below expect Cook in row 0 and Waiter in row 1.
        String older = EmployerSupport.offer("Waiter", 48);
        String newer = EmployerSupport.offer("Cook", 72);
        // The offer points to its own ApplicantsCount row, and writing count 3 there through REST
        // is what the Cook row's circular badge must then show.
        JSONObject counter = EmployerSupport.get("classes/JobOffer/" + newer).getJSONObject("applicantsCount");
        Backend.rest("PUT", "classes/ApplicantsCount/" + counter.getString("objectId"), new JSONObject().put("count", 3));

        EmployerMainActivity main = Robolectric.buildActivity(EmployerMainActivity.class).setup().get();
        ListView list = EmployerSupport.list(main, 2);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View first = EmployerSupport.row(list, 0);
        assertEquals("Cook", ((TextView) first.findViewById(R.id.job_title)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.circular_textview)).getText().toString());

        EmployerSupport.click(list, 1);
        Intent overview = shadowOf(main).getNextStartedActivity();
        assertEquals(JobOverviewActivity.class.getName(), overview.getComponent().getClassName());
        // Row 1 holds Waiter, so the started overview must carry the first offer's id under this
        // exact extra key.
        assertEquals(older, overview.getStringExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID"));

        shadowOf(main).clickMenuItem(R.id.action_add_job_offer);
        assertEquals(OfferJobActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // opened again after an offer was added: the cached rows are reloaded, each offer listed once
        EmployerSupport.offer("Added elsewhere", 96);
        ListView again = EmployerSupport.list(Robolectric.buildActivity(EmployerMainActivity.class).setup().get(), 3);
        // Sleeping and then draining the main looper lets any later reload finish, so a reload
        // that appended rows instead of replacing them would leave more than 3.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, again.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        net.teldelix.hireme.data.Employer employer = EmployerSupport.signInEmployer("paging");
        JSONObject date = new JSONObject().put("__type", "Date").put("iso", "2030-01-01T10:00:00.000Z");
        for (int i = 0; i < 26; i++) {
            // for the company's own staff only: without place or category they would match every employee of later tests
            Backend.rest("POST", "classes/JobOffer", new JSONObject().put("title", "Job " + i).put("type", 1).put("active", true)
                    .put("nonPublic", true).put("startTime", date).put("expires", date)
                    .put("employer", EmployerSupport.pointer("Employer", employer.getObjectId()))
                    .put("company", EmployerSupport.pointer("Company", employer.getCompany().getObjectId())));
        }

        EmployerMainActivity main = Robolectric.buildActivity(EmployerMainActivity.class).setup().get();
        ListView list = EmployerSupport.list(main, 25);
        assertEquals(25, list.getAdapter().getCount());
        java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((android.widget.AbsListView.OnScrollListener) listener.get(list)).onScroll(list, 20, 5, 25);
        // Of the 26 offers only 25 were shown at first, so a count of 26 means the next page was
        // fetched and appended.
        Backend.await(() -> list.getAdapter().getCount() == 26, 20000);
    }
}
