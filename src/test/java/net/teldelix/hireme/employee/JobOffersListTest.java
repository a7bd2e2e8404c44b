/*
 * Checks the employee's offer list on the main screen. It covers which offers the list shows, how
 * a row renders, and that pull-to-refresh and a new-offer push both bring in newly created offers.
 * It also checks the banner for regions with few offers and that tapping a row opens its detail.
 * The list is read through ids, which returns the object ids of the adapter's items in order.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.PushBroadcastReceiver;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.util.ui.RefreshableListView;

@RunWith(RobolectricTestRunner.class)
public class JobOffersListTest {

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Every adapter item is expected to be a JobOffer; the cast fails otherwise.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((JobOffer) list.getAdapter().getItem(i)).getObjectId());
        return ids;
    }

    @Test
    public void matchingOffersAreListedAndRefreshedOnPullAndPush() throws Exception {
        Offers world = new Offers();
        String catering = world.offer("Waiter", 0);
        // This offer is created with 8 while the employee is created with 0, and only offers
        // created with 0 are expected in the list.
        String cleaning = world.offer("Cleaner", 8);
        world.employee(0);
        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        Backend.await(() -> ids(list).contains(catering), 20000);
        assertFalse(ids(list).contains(cleaning));
        View row = list.getAdapter().getView(ids(list).indexOf(catering), null, list);
        assertEquals("Waiter", ((TextView) row.findViewById(R.id.job_title)).getText().toString());
        // The row is rendered through the adapter to read the title and the value in the circular
        // view.
        assertEquals("12.50€", ((TextView) row.findViewById(R.id.circular_textview)).getText().toString());

        // pull to refresh
        String second = world.offer("Runner", 0);
        ((RefreshableListView) main.findViewById(R.id.list_view)).onRefresh();
        Backend.await(() -> ids(list).contains(second), 20000);

        // the push for a new offer refreshes the list and shows no notification
        String third = world.offer("Host", 0);
        // A push of type 0 carries the new offer's id and title, and onReceive is called directly
        // rather than through a broadcast.
        Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data",
                "{\"type\":0,\"jobID\":\"" + third + "\",\"jobTitle\":\"Host\"}");
        new PushBroadcastReceiver().onReceive(main, push);
        // The receiver must leave the static flag false and show a loading toast instead of a
        // notification.
        assertFalse(PushBroadcastReceiver.showPushNotification);
        assertEquals(main.getString(R.string.loading_new_job_offers), ShadowToast.getTextOfLatestToast());
        Backend.await(() -> ids(list).contains(third), 20000);

        // few offers here: the app offers to tell its staff about the region
        assertEquals(View.VISIBLE, main.findViewById(R.id.not_yet_present_banner).getVisibility());
        // The notification link asks for confirmation, and confirming must end in the success
        // toast.
        main.findViewById(R.id.not_yet_present_notification).performClick();
        ApplyDeclineWithdrawTest.clickPositive();
        Backend.await(() -> main.getString(R.string.support_notification_success).equals(ShadowToast.getTextOfLatestToast()), 20000);

        // Tapping the catering row must start the detail screen with that offer's id in its
        // jobOfferID extra.
        list.performItemClick(list, ids(list).indexOf(catering), 0);
        JobOfferDetailActivity detail = Backend.next(main, JobOfferDetailActivity.class);
        assertEquals(catering, detail.getIntent().getStringExtra("jobOfferID"));
    }
}
