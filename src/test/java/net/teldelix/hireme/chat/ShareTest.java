/*
 * Drives ReceiveContentActivity with ACTION_SEND intents. With a signed-in user it lists that
 * user's chats, and a tap on a chat starts ChatActivity, after which the shared text or file
 * appears as a message. The receiving screen finishes after the tap. Without a user it shows a
 * not-logged-in dialog and no list.
 */
package net.teldelix.hireme.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ReceiveContentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Content shared from another app goes into the picked chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedTextIsSentToThePickedChat() throws Exception {
        String me = Chats.signIn("Sina Share", false);
        String other = Chats.other("Otto Other");
        String chatId = Chats.chat(me, other, null);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        ReceiveContentActivity receive = Robolectric.buildActivity(ReceiveContentActivity.class, share).setup().get();
        // The list may not exist yet, so the lookup returns null until it is found holding the one
        // chat this user has.
        ListView list = Chats.await(() -> {
            ListView found = Chats.find(receive, ListView.class);
            return found != null && found.getCount() == 1 ? found : null;
        });
        shadowOf(list).performItemClick(0);
        // The chat screen is built from the intent the tap started, since Robolectric does not
        // launch started activities itself. The shared message is awaited only after this.
        Robolectric.buildActivity(ChatActivity.class, Backend.nextIntent(receive)).setup();
        assertEquals(true, receive.isFinishing());

        // Polls the backend until the chat holds a message, wrapping the REST call's checked
        // exception for the lambda.
        JSONArray messages = Chats.await(() -> {
            try {
                JSONArray sent = Chats.messages(chatId);
                return sent.length() > 0 ? sent : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("Look at this", messages.getJSONObject(0).getString("text"));
        assertEquals(me, messages.getJSONObject(0).getJSONObject("sender").getString("objectId"));

        // a file as share sheets hand it over: a content:// Uri (here the app's own file provider)
        android.app.Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "shared.txt");
        Files.writeString(file.toPath(), "shared notes");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The authority must match the app's file provider declaration, or getUriForFile throws;
        // TestApp clears the provider's path cache between tests.
        Intent shareFile = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(app, "net.teldelix.hireme.fileprovider", file));
        ReceiveContentActivity receiveFile = Robolectric.buildActivity(ReceiveContentActivity.class, shareFile).setup().get();
        // Follows the same flow as for text: wait for the chat list, tap its first row, and build
        // the chat screen from the started intent.
        shadowOf(Chats.await(() -> Chats.find(receiveFile, ListView.class))).performItemClick(0);
        Robolectric.buildActivity(ChatActivity.class, Backend.nextIntent(receiveFile)).setup();
        // optJSONObject(1) stays null until a second message exists after the shared text, so the
        // wait runs until the file has been sent.
        JSONObject attached = Chats.await(() -> {
            try {
                return Chats.messages(chatId).optJSONObject(1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(true, attached.getJSONObject("attachment").getString("name").endsWith("shared.txt"));
    }

    @Test
    public void sharingNeedsASignedInUser() throws Exception {
        // No sign-in happens in this test, so the screen runs without a user.
        ReceiveContentActivity receive = Robolectric.buildActivity(ReceiveContentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look")).setup().get();
        Dialog dialog = Chats.await(ShadowDialog::getLatestDialog);
        assertEquals("You are not logged in.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, Chats.find(receive, ListView.class));
    }
}
