/*
 * Checks how an employee sees the status of an application. Offers builds a job offer and an
 * employee, the employee applies through the applyForJob cloud function, and the employer accepts.
 * One test reads the accepted state from the applications tab and then from the detail screen. The
 * other hands a status push straight to PushBroadcastReceiver while the detail screen is open,
 * then waits for the success text.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.PushBroadcastReceiver;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.ParseApplication;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text exactly.
     * A substring does not match, and views are checked regardless of visibility.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The employee applies (as the app does it) and returns the application's id. */
    static String apply(String offerId) throws Exception {
        // The cloud function returns the new application object, whose id the tests pass to
        // acceptApplication and to the detail screen.
        return Backend.<ParseObject>call("applyForJob", Map.of("jobID", offerId)).getObjectId();
    }

    @Test
    public void applicationsTabShowsTheAcceptedStatus() throws Exception {
        Offers world = new Offers();
        String offer = world.offer("Porter", 6);
        world.employee(6);
        String application = apply(offer);
        world.asEmployer("acceptApplication", new JSONObject().put("applicationID", application));
        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        // The applications tab is found by type among the main screen's fragments, so the lookup
        // does not depend on the tab's position.
        Fragment tab = main.getFragmentManager().getFragments().stream().filter(f -> f instanceof ApplicationsFragment).findFirst().get();
        ListView list = tab.getView().findViewById(R.id.list);
        Backend.await(() -> list.getAdapter().getCount() > 0, 20000);
        assertEquals(application, ((ParseApplication) list.getAdapter().getItem(0)).getObjectId());
        ImageView status = list.getAdapter().getView(0, null, list).findViewById(R.id.offer_status_icon);
        // Once the application is accepted, the row's status icon must be built from the checked
        // drawable.
        assertEquals(R.drawable.checked, shadowOf(status.getDrawable()).getCreatedFromResId());

        // The list click starts the detail screen, which Backend.next returns for the text check.
        list.performItemClick(list, 0, 0);
        JobOfferDetailActivity detail = Backend.next(main, JobOfferDetailActivity.class);
        Backend.await(() -> shows(detail.getWindow().getDecorView(), detail.getString(R.string.application_status_success)), 20000);
    }

    @Test
    public void statusPushUpdatesTheOpenDetailScreen() throws Exception {
        Offers world = new Offers();
        String offer = world.offer("Driver", 6);
        world.employee(6);
        String application = apply(offer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobOfferDetailActivity.class).putExtra("applicationID", application);
        JobOfferDetailActivity detail = Robolectric.buildActivity(JobOfferDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        // Before the employer accepts, the screen must show the in-process text, so the later
        // success text can only come from the status change.
        Backend.await(() -> shows(screen, detail.getString(R.string.application_status_in_process)), 20000);

        world.asEmployer("acceptApplication", new JSONObject().put("applicationID", application));
        // The push is handed to onReceive directly, with the detail screen as context, which
        // bypasses broadcast delivery.
        new PushBroadcastReceiver().onReceive(detail, new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data",
                "{\"type\":5,\"applicationID\":\"" + application + "\",\"newStatus\":50,\"jobTitle\":\"Driver\"}"));
        // TestApp sets this flag true at each app start; the test expects it to be false with the
        // detail screen open when the push arrives.
        assertFalse(PushBroadcastReceiver.showPushNotification);
        Backend.await(() -> shows(screen, detail.getString(R.string.application_status_success)), 20000);
    }
}
