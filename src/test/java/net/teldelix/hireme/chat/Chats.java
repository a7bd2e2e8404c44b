package net.teldelix.hireme.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Chat test set-up: the signed-in user, another user, their chat and its messages. */
final class Chats {
    private Chats() {
    }

    /** A new employee or employer (cloud becomeEmployee/becomeEmployer) the app is signed in as; returns its user id. */
    static String signIn(String name, boolean employer) throws Exception {
        ParseUser user = Backend.signUpAndSignIn("chat");
        if (employer) {
            Backend.call("becomeEmployer", Map.of("name", name));
        } else {
            Backend.call("becomeEmployee", Map.of("fullName", name));
        }
        return ParseUser.become(user.getSessionToken()).getObjectId();
    }

    /** Another user with an employee of the given name, made with the master key; returns the user id. */
    static String other(String name) throws Exception {
        String email = Backend.newEmail("chatmate");
        String userId = Backend.rest("POST", "users", new JSONObject().put("username", email).put("email", email)
                .put("password", Backend.PASSWORD)).getString("objectId");
        String employeeId = Backend.rest("POST", "classes/Employee", new JSONObject().put("userId", userId)
                .put("fullName", name).put("email", email)).getString("objectId");
        Backend.rest("PUT", "users/" + userId, new JSONObject().put("employee", pointer("Employee", employeeId)));
        return userId;
    }

    /** A chat of the two users (with more fields if given); returns its id. */
    static String chat(String userA, String userB, JSONObject fields) throws Exception {
        JSONObject chat = fields == null ? new JSONObject() : fields;
        chat.put("members", new JSONArray().put(pointer("_User", userA)).put(pointer("_User", userB)));
        return Backend.rest("POST", "classes/Chat", chat).getString("objectId");
    }

    /** A job offer (only its title and start), made with the master key; returns its id. */
    static String offer(String title) throws Exception {
        return Backend.rest("POST", "classes/JobOffer", new JSONObject().put("title", title)
                .put("startTime", new JSONObject().put("__type", "Date").put("iso", "2030-01-02T10:00:00.000Z")))
                .getString("objectId");
    }

    /** A message the user sends to the chat. */
    static void send(String chatId, String senderId, String text) throws Exception {
        Backend.rest("POST", "classes/Message", new JSONObject().put("chat", pointer("Chat", chatId))
                .put("sender", pointer("_User", senderId)).put("text", text));
    }

    /** The chat's messages, oldest first. */
    static JSONArray messages(String chatId) throws Exception {
        String where = java.net.URLEncoder.encode(new JSONObject().put("chat", pointer("Chat", chatId)).toString(), "UTF-8");
        return Backend.rest("GET", "classes/Message?order=createdAt&where=" + where, null).getJSONArray("results");
    }

    /** Like Backend.await, also letting the screen draw its frames (where bindings are applied). */
    static <T> T await(Supplier<T> condition) throws InterruptedException {
        return Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.get();
        }, 20000);
    }

    /** The text of the message in row i of the chat's list. */
    static String messageText(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chat_message)).getText().toString();
    }

    /** The first view of the type in the activity. */
    static <V extends View> V find(Activity activity, Class<V> type) {
        return Backend.find(activity.getWindow().getDecorView(), type);
    }

    static JSONObject pointer(String cls, String id) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", cls).put("objectId", id);
    }
}
