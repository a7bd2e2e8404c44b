/*
 * Builds an employer, another user, a job offer and a chat tied to that offer on the backend, then
 * opens the chat and taps its title bar. The info screen must show both member names and the offer
 * title as chat name and type. A tap on the extra-information area must start the job overview for
 * that offer, with the chat menu turned off.
 */
package net.teldelix.hireme.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.databinding.ActivityChatInfoBinding;
import net.teldelix.hireme.employer.JobOverviewActivity;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ChatInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat info, opened from the chat's title bar. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest {

    @Test
    public void showsNameTypeMembersAndOpensTheJobOffer() throws Exception {
        String me = Chats.signIn("Acme Chat", true);
        String other = Chats.other("Otto Other");
        String offerId = Chats.offer("Barista");
        String chatId = Chats.chat(me, other, new JSONObject().put("jobOffer", Chats.pointer("JobOffer", offerId)));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.CHAT_ID, chatId)).setup().get();
        // Tapping the inner title bar layout is what opens chat info; Backend.next then returns
        // the started ChatInfoActivity.
        chat.findViewById(R.id.custom_title_bar_inner_layout).performClick();
        ChatInfoActivity info = Backend.next(chat, ChatInfoActivity.class);

        LinearLayout members = info.findViewById(R.id.chat_members_linear_layout);
        // Members load asynchronously, so the test waits until exactly two rows exist; the names
        // go into a set so the check does not depend on row order.
        Chats.await(() -> members.getChildCount() == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) members.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(Set.of("Acme Chat", "Otto Other"), names);
        // The screen's data binding is reached through the first child of the content frame, which
        // is the root of its inflated layout.
        ActivityChatInfoBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Barista", binding.chatName.getText().toString());
        assertEquals(true, binding.chatType.getText().toString().contains("Barista"));

        binding.chatExtraInformationLayout.performClick();
        // The started intent is only inspected here, never launched.
        Intent overview = Backend.nextIntent(info);
        assertEquals(JobOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals(offerId, overview.getStringExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID"));
        assertEquals(true, overview.getBooleanExtra("neverShowChatMenu", false));
    }
}
