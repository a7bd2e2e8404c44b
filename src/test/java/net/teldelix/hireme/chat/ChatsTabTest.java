/*
 * Checks the employee's chats list and unread badge against the backend. Another user sends two
 * messages, and the main screen must list the chat with its last message and a count of 2. The
 * app's static counters must agree with that count. Opening the chat must clear the badge and the
 * count, and mark both messages read on the backend.
 */
package net.teldelix.hireme.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.PushBroadcastReceiver;
import net.teldelix.hireme.R;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.util.ui.ChatActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chats tab with last messages and unread counts, and its badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {

    /** The text the view shows, "" while it is hidden. */
    private static String shown(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Counts the chat's messages whose readBy array, taken as JSON text, contains the user id;
     * this is a substring match on the serialised array.
     */
    private static int readBy(String chatId, String userId) throws Exception {
        JSONArray messages = Chats.messages(chatId);
        int read = 0;
        for (int i = 0; i < messages.length(); i++) {
            read += messages.getJSONObject(i).getJSONArray("readBy").toString().contains(userId) ? 1 : 0;
        }
        return read;
    }

    @Test
    public void chatShowsItsUnreadCountUntilOpened() throws Exception {
        String me = Chats.signIn("Erika Employee", false);
        String other = Chats.other("Otto Other");
        String chatId = Chats.chat(me, other, null);
        Chats.send(chatId, other, "First");
        Chats.send(chatId, other, "Are you there?");

        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        View tabs = main.findViewById(R.id.tabs);
        ListView list = Backend.find(main.findViewById(R.id.chat_list), ListView.class);
        // Both the single row and the badge text "2" must appear, one count for each message the
        // other user sent. Chats.await idles the main looper between checks so that bindings are
        // applied.
        Chats.await(() -> list.getCount() == 1 && "2".equals(shown(tabs, R.id.badge)));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Otto Other", shown(row, R.id.chat_name));
        assertEquals("Are you there?", shown(row, R.id.last_message));
        assertEquals("2", shown(row, R.id.unread_count));
        // the app badge and the chat notification count the same
        assertEquals(2, PushBroadcastReceiver.messageCount.get());
        assertEquals(Set.of(chatId), PushBroadcastReceiver.chatCount);

        // The row click only starts an intent; the test builds ChatActivity from that intent
        // itself, and opening the chat is what clears the counts.
        shadowOf(list).performItemClick(0);
        Intent intent = Backend.nextIntent(main);
        assertEquals(chatId, intent.getStringExtra(ChatActivity.CHAT_ID));
        Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Chats.await(() -> "".equals(shown(tabs, R.id.badge)));
        assertEquals("", shown(list.getAdapter().getView(0, null, list), R.id.unread_count));
        assertEquals(0, PushBroadcastReceiver.messageCount.get());
        // Marking messages read reaches the backend asynchronously, so the test polls until both
        // messages list the user. The REST read's checked exception is wrapped because the lambda
        // cannot throw it.
        Backend.await(() -> {
            try {
                return readBy(chatId, me) == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);
    }
}
