/*
 * Opens JobOverviewActivity directly with an offer id and checks it against backend rows made by
 * EmployerSupport. It covers applicants listed and refreshed by a push broadcast, closing an offer
 * that has no accepted applicant and then reopening it, and a chat shared by the employer and the
 * accepted employees. The message sent to applicants is found as one JSON file per recipient in a
 * mail folder. The last test covers SendMessageActivity refusing an empty message.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import java.io.File;
import java.nio.file.Files;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.PushBroadcastReceiver;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.util.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The applicants of an offer, closing and reopening it, and the e-mail to the booked employees. */
@RunWith(RobolectricTestRunner.class)
public class JobOverviewTest {

    /**
     * The overview reads the offer id from this exact extra key, the same key the offers tab puts
     * into its intent.
     */
    private static JobOverviewActivity open(String offerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobOverviewActivity.class)
                .putExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID", offerId);
        return Robolectric.buildActivity(JobOverviewActivity.class, intent).setup().get();
    }

    private static String name(ListView list, int row) {
        return ((TextView) EmployerSupport.row(list, row).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void applicantsAreListedAndRefreshedByPush() throws Exception {
        EmployerSupport.signInEmployer("overview");
        String offer = EmployerSupport.offer("Runner", 48);
        EmployerSupport.application(offer, EmployerSupport.employee("Anna Ahrens"), 30);

        JobOverviewActivity overview = open(offer);
        ListView list = EmployerSupport.list(overview, 1);
        assertEquals("Anna Ahrens", name(list, 0));

        // The second application exists before the push arrives, so a reload triggered by the push
        // finds two applicants.
        EmployerSupport.application(offer, EmployerSupport.employee("Bert Brandt"), 30);
        Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data",
                new JSONObject().put("type", 1).put("jobID", offer).put("applicantName", "Bert Brandt").toString());
        // The broadcast is delivered by calling the receiver directly with the Parse data JSON and
        // the overview as context.
        new PushBroadcastReceiver().onReceive(overview, push);
        Backend.await(() -> list.getAdapter().getCount() == 2, 20000);
    }

    @Test
    public void closingWithoutAcceptedApplicantAsksAndReopens() throws Exception {
        Employer employer = EmployerSupport.signInEmployer("close");
        String offer = EmployerSupport.offer("Cleaner", 48);
        EmployerSupport.application(offer, EmployerSupport.employee("Carla Conrad"), 30);
        // the offers tab has loaded the employer's offers, as when the overview is opened from it
        employer.updateJobDataInBackground();
        Backend.await(() -> employer.getJobOffers().size() == 1, 20000);
        JobOverviewActivity overview = open(offer);
        EmployerSupport.list(overview, 1);
        TextView button = overview.findViewById(R.id.change_joboffer_state);

        button.performClick();
        // The click closes the offer: the test waits until the backend row reads active false,
        // then expects a dialog whose first item is the applicant.
        Backend.await(() -> Boolean.FALSE.equals(EmployerSupport.field("JobOffer", offer, "active")), 20000);
        Dialog asked = Backend.await(ShadowDialog::getLatestDialog, 20000);
        assertTrue(asked.isShowing());
        assertEquals("Carla Conrad", ((android.app.AlertDialog) asked).getListView().getAdapter().getItem(0));
        asked.dismiss();
        // After closing, the same button offers to reopen, and a second click sets the offer
        // active again in the backend.
        assertEquals(overview.getString(R.string.reopen_joboffer), button.getText().toString());

        button.performClick();
        Backend.await(() -> EmployerSupport.field("JobOffer", offer, "active"), 20000);
    }

    @Test
    public void acceptedEmployeesShareTheJobChat() throws Exception {
        EmployerSupport.premium(EmployerSupport.signInEmployer("jobchat"));
        String offer = EmployerSupport.offer("Usher", 48);
        String first = EmployerSupport.employee("Fritz Fuchs");
        String second = EmployerSupport.employee("Greta Gans");
        for (String employee : new String[] {first, second}) {
            // Each application starts with status 30 and is then passed to the acceptApplication
            // cloud function.
            Backend.call("acceptApplication", java.util.Map.of("applicationID", EmployerSupport.application(offer, employee, 30)));
        }

        JobOverviewActivity overview = open(offer);
        // Waiting for the title to read Usher ensures the offer has loaded before the chat item is
        // clicked.
        Backend.await(() -> "Usher".contentEquals(overview.getTitle()), 20000);
        shadowOf(overview).clickMenuItem(R.id.action_chat);
        Intent chat = Backend.nextIntent(overview);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The Chat row is read by the id passed in the intent; its members array, as text, must
        // contain the employer's user id and both employees' user ids.
        String members = EmployerSupport.get("classes/Chat/" + chat.getStringExtra(ChatActivity.CHAT_ID)).getJSONArray("members").toString();
        for (String user : new String[] {ParseUser.getCurrentUser().getObjectId(),
                EmployerSupport.get("classes/Employee/" + first).getString("userId"), EmployerSupport.get("classes/Employee/" + second).getString("userId")}) {
            assertTrue(members, members.contains(user));
        }
    }

    @Test
    public void bookedEmployeesGetTheMessageByMail() throws Exception {
        EmployerSupport.signInEmployer("mail");
        String offer = EmployerSupport.offer("Porter", 48);
        String booked = EmployerSupport.employee("Dora Dietz");
        // Dora's application has status 50 and Emil's 30; only Dora's address is looked for in the
        // mail folder.
        EmployerSupport.application(offer, booked, 50);
        EmployerSupport.application(offer, EmployerSupport.employee("Emil Ernst"), 30);
        String to = EmployerSupport.get("classes/Employee/" + booked).getString("email");

        JobOverviewActivity overview = open(offer);
        shadowOf(overview).clickMenuItem(R.id.action_send_message);
        SendMessageActivity send = Backend.next(overview, SendMessageActivity.class);
        ((TextView) send.findViewById(R.id.message)).setText("Meet at gate 4");
        send.sendMessage(null);
        Backend.await(send::isFinishing, 20000);

        // the mail stand-in's folder (MAIL_DIR when the backend was started with one)
        File folder = new File(System.getenv().getOrDefault("MAIL_DIR", "stubs/parse-server/mail-out"));
        // Files are matched by the suffix -mail- plus the recipient address plus .json, so exactly
        // one file for this address is expected.
        File[] mails = folder.listFiles((d, n) -> n.endsWith("-mail-" + to + ".json"));
        assertEquals(1, mails.length);
        JSONObject mail = new JSONObject(new String(Files.readAllBytes(mails[0].toPath())));
        assertEquals("Meet at gate 4", mail.getString("text"));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        EmployerSupport.signInEmployer("nomail");
        String offer = EmployerSupport.offer("Guard", 48);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class)
                .putExtra(SendMessageActivity.KEY_JOB_OFFER_ID, offer);
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        // The message field is left empty, so sending must show an error dialog whose text begins
        // with the send-message error string, and the screen must stay open.
        send.sendMessage(null);
        // Only a dialog that has a message view counts, so other dialogs are skipped while
        // waiting.
        Dialog error = Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(android.R.id.message) != null ? d : null;
        }, 20000);
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString()
                .startsWith(send.getString(R.string.error_send_message)));
        assertFalse(send.isFinishing());
        // the shared employer menu (injected) passes Up on, which closes the screen
        shadowOf(send).clickMenuItem(android.R.id.home);
        assertTrue(send.isFinishing());
    }
}
