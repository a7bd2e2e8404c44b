package net.teldelix.hireme.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ReceiveContentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 30: content shared from another app goes into the picked chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedTextIsSentToThePickedChat() throws Exception {
        String me = Chats.signIn("Sina Share", false);
        String other = Chats.other("Otto Other");
        String chatId = Chats.chat(me, other, null);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        ReceiveContentActivity receive = Robolectric.buildActivity(ReceiveContentActivity.class, share).setup().get();
        ListView list = Chats.await(() -> {
            ListView found = Chats.find(receive, ListView.class);
            return found != null && found.getCount() == 1 ? found : null;
        });
        shadowOf(list).performItemClick(0);
        Robolectric.buildActivity(ChatActivity.class, Backend.nextIntent(receive)).setup();
        assertEquals(true, receive.isFinishing());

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
    }

    @Test
    public void sharingNeedsASignedInUser() throws Exception {
        ReceiveContentActivity receive = Robolectric.buildActivity(ReceiveContentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look")).setup().get();
        Dialog dialog = Chats.await(ShadowDialog::getLatestDialog);
        assertEquals("You are not logged in.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, Chats.find(receive, ListView.class));
    }
}
