/*
 * Tests how the app turns Parse push payloads into notifications. Each test signs in an employee
 * or an employer, and the push helper broadcasts a JSON payload with the Parse receive action. It
 * then drains the main looper so the receiver runs and returns whatever notification was posted.
 * Checks cover title and text, the chain of screens the tap opens with the extras of the last one,
 * and the cases where an open screen or a switched-off setting gets the push instead of a
 * notification.
 */
package net.teldelix.hireme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParsePushBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.teldelix.hireme.LaunchActivity;
import net.teldelix.hireme.PushBroadcastReceiver;
import net.teldelix.hireme.R;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.employee.EmployeeSettingsActivity;
import net.teldelix.hireme.employee.JobOfferDetailActivity;
import net.teldelix.hireme.employer.EmployerMainActivity;
import net.teldelix.hireme.employer.JobOverviewActivity;
import net.teldelix.hireme.util.ui.ChatActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the push to the app as the Parse push service does, and returns its notification. */
    private Notification push(int type, Object... keysAndValues) throws Exception {
        // Builds the payload from the type plus the key/value pairs in order. For example, push(5,
        // "applicationID", "app1") sends {"type":5,"applicationID":"app1"}. An odd count of
        // arguments throws at keysAndValues[i + 1].
        JSONObject data = new JSONObject().put("type", type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Limited to the app's own package, so only its receivers get the broadcast.
        app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(app.getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, data.toString()));
        // The receiver runs on the main looper, so the notification exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by an id equal to the push type. A push that posts nothing
        // returns null, which later tests rely on, and a second push of the same type is read from
        // the same slot.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(type);
    }

    private static String text(Notification n) {
        // Throws NullPointerException if the notification has no text.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The screens the notification opens, the target last, its back stack before it. */
    private static void assertOpens(Notification n, Class<?>... screens) {
        // The pending intent's saved intents form the back stack, and the count must match
        // exactly, so an extra screen also fails.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(screens.length, intents.length);
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), intents[i].getComponent().getClassName());
        }
    }

    private static Intent target(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The last saved intent is the screen the tap lands on.
        return intents[intents.length - 1];
    }

    @Test
    public void employeePushesOpenTheirScreens() throws Exception {
        SettingsSupport.user("push", true);
        // the start time is shown in the device's time zone
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
        Notification offer;
        try {
            offer = push(0, "jobID", "offer1", "jobTitle", "Barista", "jobType", 0,
                    "jobStartTime", "2030-01-02T10:00:00.000Z", "jobCategoryID", 1);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        assertEquals("New job offers", offer.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(text(offer), text(offer).startsWith("Barista, starting"));
        assertTrue(text(offer), text(offer).contains("02.01.2030 , 11:00"));
        assertOpens(offer, EmployeeMainActivity.class, JobOfferDetailActivity.class);
        // The offer id arrives as jobID in the payload but must reach the detail screen as
        // jobOfferID.
        assertEquals("offer1", target(offer).getStringExtra("jobOfferID"));

        Notification status = push(5, "applicationID", "app1", "newStatus", 50, "jobTitle", "Barista");
        // Type 5 carries an application status; with newStatus 50 this text is expected.
        assertEquals("Your application was accepted.", text(status));
        assertOpens(status, EmployeeMainActivity.class, JobOfferDetailActivity.class);
        assertEquals("app1", target(status).getStringExtra("applicationID"));
        // each push type taps through to its own target
        assertEquals(null, target(offer).getStringExtra("applicationID"));

        // Type 3 carries its own title and text. It opens only the launch screen, with no back
        // stack.
        Notification marketing = push(3, "title", "News", "text", "Now in Berlin");
        assertEquals("Now in Berlin", text(marketing));
        assertOpens(marketing, LaunchActivity.class);
    }

    @Test
    public void employerGetsNewApplicants() throws Exception {
        SettingsSupport.user("push", false);
        // For the employer, the job title becomes the notification title and the applicant's name
        // goes into the text.
        Notification n = push(1, "jobID", "offer2", "jobTitle", "Waiter", "applicantName", "Anna");
        assertEquals("Waiter", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Anna applied for your job offer.", text(n));
        assertOpens(n, EmployerMainActivity.class, JobOverviewActivity.class);
        // The extra's key is read exactly as the overview screen spells it.
        assertEquals("offer2", target(n).getStringExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID"));
    }

    @Test
    public void chatPushesAreSummedUpUntilDismissed() throws Exception {
        PushBroadcastReceiver.messageCount = null; // no chat service running
        SettingsSupport.user("push", true);
        assertEquals("Hello", text(push(4, "chatId", "chatA", "msgText", "Hello")));
        // Both chat pushes share the type-4 slot, so the second one replaces the first. It sums up
        // both messages from the two chats, and its tap opens the chat of the latest one.
        Notification n = push(4, "chatId", "chatB", "msgText", "Hi there");
        assertEquals("2 new messages in 2 chats", text(n));
        assertOpens(n, ChatActivity.class);
        assertEquals("chatB", target(n).getStringExtra("chatId"));

        // Dismissing is simulated by firing the delete intent. The idle lets its broadcast reach
        // the receiver, which sets the flag.
        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushBroadcastReceiver.notificationDeleted);
    }

    @Test
    public void openOfferListTakesTheOfferPushInstead() throws Exception {
        SettingsSupport.user("push", true);
        Activity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        // With the offer list on screen, an offer push posts no notification; the open list shows
        // a loading toast instead.
        assertNull(push(0, "jobID", "offer4", "jobTitle", "Barista"));
        assertEquals(main.getString(R.string.loading_new_job_offers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusPushHandsItsNewStatusToTheOpenScreen() throws Exception {
        SettingsSupport.user("push", true);
        List<Intent> received = new ArrayList<>();
        // Listens on the local broadcast action the receiver uses for type-5 pushes, as an open
        // screen would.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(PushBroadcastReceiver.getPushReceivedBroadcastIntentID(5)));
        push(5, "applicationID", "app2", "newStatus", 60, "jobTitle", "Cook");
        // get(0) throws if no broadcast arrived, so this also checks that one was sent.
        assertEquals(60, received.get(0).getIntExtra("newStatus", 0));
        assertEquals("app2", received.get(0).getStringExtra("applicationID"));
    }

    @Test
    public void switchedOffOfferPushesShowNoNotification() throws Exception {
        SettingsSupport.user("push", true);
        Activity settings = Robolectric.buildActivity(EmployeeSettingsActivity.class).setup().get();
        // The first click on this switch turns offer pushes off, so the following offer push posts
        // nothing.
        SettingsSupport.click(settings, "pref_offer_push_enabled");
        assertNull(push(0, "jobID", "offer3", "jobTitle", "Barista"));
    }
}
