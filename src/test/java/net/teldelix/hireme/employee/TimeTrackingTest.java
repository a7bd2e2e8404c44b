/*
 * Tracks working time for an accepted application from start to finish. The employer publishes an
 * offer that began two hours ago, a matching employee applies and is accepted, and the offer
 * detail then offers time tracking. On the tracking screen, an end before the start is refused
 * with an error on the end picker. An end two hours after the start with a 30-minute break is
 * saved as a TimeSheet and changes the application's status. at builds the picker values as
 * offsets from the offer's start.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.Button;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.databinding.ActivityTrackingTimeBinding;
import net.teldelix.hireme.util.ui.HourAndMinutesPickerView;
import net.teldelix.hireme.util.ui.InvalidInputType;

@RunWith(RobolectricTestRunner.class)
public class TimeTrackingTest {

    /**
     * Returns a new Calendar at start plus offsetMillis. For example, an offset of minus one hour
     * gives the end that the test expects to be refused.
     */
    static Calendar at(Date start, long offsetMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start.getTime() + offsetMillis);
        return c;
    }

    @Test
    public void timeIsTrackedWithABreakAndAnEndBeforeTheStartIsRefused() throws Exception {
        Offers world = new Offers();
        // The start lies two hours back, so the later end of start plus two hours is about the
        // current time.
        Date start = new Date(System.currentTimeMillis() - 2 * Offers.HOUR);
        String offer = world.offer("Mover", 6, start);
        world.employee(6);
        String application = ApplicationsTest.apply(offer);
        world.asEmployer("acceptApplication", new JSONObject().put("applicationID", application));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobOfferDetailActivity.class).putExtra("applicationID", application);
        JobOfferDetailActivity detail = Robolectric.buildActivity(JobOfferDetailActivity.class, intent).setup().get();
        Button button = detail.findViewById(R.id.application_button);
        // The button reads track_time only once the accepted application has loaded.
        Backend.await(() -> detail.getString(R.string.track_time).contentEquals(button.getText()), 20000);
        button.performClick();
        TimeTrackingActivity tracking = Backend.next(detail, TimeTrackingActivity.class);
        // The binding is reached through the first child of the activity's content view.
        ActivityTrackingTimeBinding times = DataBindingUtil.getBinding(((ViewGroup) tracking.findViewById(android.R.id.content)).getChildAt(0));
        Backend.await(() -> times.startTimePicker.getDateTime() != null, 20000);
        // The start picker is pre-filled with the offer's start time.
        assertEquals(start.getTime(), times.startTimePicker.getDateTime().getTimeInMillis());

        times.endTimePicker.setDateTime(at(start, -Offers.HOUR));
        tracking.onConfirmButtonClicked(times.confirmButton);
        // The error text is the label of END_BEFORE_START, and the screen must stay open.
        assertEquals(tracking.getString(InvalidInputType.END_BEFORE_START.getLabelResource()), times.endTimePicker.getError().toString());
        assertFalse(tracking.isFinishing());

        times.endTimePicker.setDateTime(at(start, 2 * Offers.HOUR));
        // A break of 0 hours and 30 minutes is stored as totalBreak 30.
        times.breakPicker.setValues(new HourAndMinutesPickerView.HoursAndMinutesData(0, 30));
        tracking.onConfirmButtonClicked(times.confirmButton);
        Backend.await(tracking::isFinishing, 20000);
        // The TimeSheet is found by a pointer to the offer inside a URL-encoded where clause.
        String where = URLEncoder.encode(new JSONObject().put("jobOffer", new JSONObject().put("__type", "Pointer")
                .put("className", "JobOffer").put("objectId", offer)).toString(), "UTF-8");
        JSONObject sheet = Backend.rest("GET", "classes/TimeSheet?where=" + where, null).getJSONArray("results").getJSONObject(0);
        assertEquals(30, sheet.getInt("totalBreak"));
        // Saving the sheet must leave the application at status 70.
        assertEquals(70, Backend.rest("GET", "classes/Application/" + application, null).getInt("status"));
    }
}
