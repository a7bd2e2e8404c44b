/*
 * Exercises the chat screen against the live backend. Each test signs in a user, creates a chat
 * with another user through Chats, opens ChatActivity on it, and waits until the title shows the
 * partner's name or the offer title. The tests then cover live delivery and sending, the quiet
 * push of the open chat, the premium gate for employers, attachments through the document picker,
 * and paging of older messages.
 */
package net.teldelix.hireme.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The Robolectric application, used here to send push broadcasts, write files and grant
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String me, other, chatId;

    private void setUp() throws Exception {
        me = Chats.signIn("Carla Chat", false);
        other = Chats.other("Otto Other");
        chatId = Chats.chat(me, other, null);
    }

    private ChatActivity open() throws Exception {
        return open("Otto Other");
    }

    private ChatActivity open(String name) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.CHAT_ID, chatId)).setup().get();
        TextView title = chat.findViewById(R.id.title);
        // The title reads the expected name only once the chat's data has arrived, so the wait
        // ensures later steps work on a loaded screen.
        Backend.await(() -> name.equals(title.getText().toString()), 20000);
        return chat;
    }

    @Test
    public void messagesArriveLiveAndAreSentAndTheirPushStaysQuiet() throws Exception {
        setUp();
        ChatActivity chat = open();
        ListView list = Chats.find(chat, ListView.class);
        // Only LiveQuery adds a message to the open chat; its subscription may still be on its way.
        String text = null;
        // Up to ten messages are sent, each waited on for 2000. Any attempt from 0 to 9 may be the
        // first one shown, which is why only the prefix is checked.
        for (int i = 0; text == null && i < 10; i++) {
            Chats.send(chatId, other, "Hello Carla " + i);
            try {
                text = Backend.await(() -> list.getCount() > 0 ? Chats.messageText(list, 0) : null, 2000);
            } catch (AssertionError notYet) {
                // sent before the subscription stood
            }
        }
        assertEquals(true, text.startsWith("Hello Carla"));

        Chats.find(chat, EditText.class).setText("Hi Otto");
        chat.findViewById(R.id.send_button).performClick();
        // Sending is confirmed twice: the last list row must read the text, and the backend's
        // newest message must carry both the text and the signed-in user as sender.
        Backend.await(() -> "Hi Otto".equals(Chats.messageText(list, list.getCount() - 1)), 20000);
        JSONArray messages = Chats.messages(chatId);
        JSONObject last = messages.getJSONObject(messages.length() - 1);
        assertEquals("Hi Otto", last.getString("text"));
        assertEquals(me, last.getJSONObject("sender").getString("objectId"));

        // the push of the open chat shows no notification, that of another chat does
        assertNull(push(chatId));
        assertNotNull(push("anotherChat"));
    }

    /**
     * Delivers a Parse push of type 4 for the given chat to the app's own receiver. It drains the
     * main looper so the receiver runs, then returns notification id 4, or null if none was
     * posted.
     */
    private Notification push(String chat) throws Exception {
        app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(app.getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, new JSONObject().put("type", 4)
                        .put("chatId", chat).put("msgText", "Hello").toString()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
    }

    @Test
    public void employerNeedsPremiumToWriteToAJobOfferChat() throws Exception {
        me = Chats.signIn("Acme Chat", true);
        other = Chats.other("Otto Other");
        chatId = Chats.chat(me, other, new JSONObject().put("jobOffer", Chats.pointer("JobOffer", Chats.offer("Barista"))));
        // Because the chat is linked to a job offer, the title shows the offer title, so the open
        // waits for "Barista" rather than the partner's name.
        ChatActivity chat = open("Barista");
        Chats.find(chat, EditText.class).setText("Hi all");
        chat.findViewById(R.id.send_button).performClick();
        // The send is refused with the PremiumOnly dialog fragment, and the backend then holds no
        // message for the chat.
        Chats.await(() -> chat.getFragmentManager().findFragmentByTag("PremiumOnly"));
        assertEquals(0, Chats.messages(chatId).length());
    }

    @Test
    public void attachmentIsSentAndOpened() throws Exception {
        setUp();
        ChatActivity chat = open();
        File file = new File(app.getCacheDir(), "notes.txt");
        Files.writeString(file.toPath(), "the notes");
        // The storage permissions are granted before the tap, so the test does not depend on a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.attachments_button).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picker's result is fed back as a file Uri of the cached file, as if the user had
        // chosen it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        ListView list = Chats.find(chat, ListView.class);
        Backend.await(() -> list.getCount() == 1, 20000);
        JSONObject message = Chats.messages(chatId).getJSONObject(0);
        // The message text is the bare file name, while the stored attachment name only has to end
        // with it.
        assertEquals("notes.txt", message.getString("text"));
        assertEquals(true, message.getJSONObject("attachment").getString("name").endsWith("notes.txt"));

        // A fresh row view from the adapter is tapped on its message bubble, the same view that
        // messageText reads.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chat_message).performClick();
        Intent view = Backend.nextIntent(chat);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void olderMessagesArePagedIn() throws Exception {
        setUp();
        List<ParseObject> messages = new ArrayList<>();
        // Saves 35 messages in one saveAll before the chat opens, so all of them exist before the
        // first page is fetched.
        for (int i = 0; i < 35; i++) {
            ParseObject message = ParseObject.create("Message");
            message.put("chat", ParseObject.createWithoutData("Chat", chatId));
            message.put("text", "m" + i);
            messages.add(message);
        }
        ParseObject.saveAll(messages);
        ChatActivity chat = open();
        ListView list = Chats.find(chat, ListView.class);
        // a page holds 30; scrolled to the top, the list asks for the older page
        Backend.await(() -> list.getCount() >= 30, 20000);
        // Selecting row 0 scrolls to the top. With 35 stored and 30 in the first page, the older
        // page must add exactly the 5 missing rows, giving 35.
        list.setSelection(0);
        Chats.await(() -> list.getCount() == 35);
        // each message once (many share their millisecond, where the pages meet)
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 35; i++) {
            texts.add(Chats.messageText(list, i));
        }
        // Texts m0 to m34 are all different, so a duplicate or a missing message where the pages
        // meet leaves fewer than 35 in the set.
        assertEquals(35, texts.size());
    }
}
