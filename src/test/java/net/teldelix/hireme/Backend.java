package net.teldelix.hireme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test helper: the backend stand-in's REST API with its master key (to set up what the app
 * can't), and running the main looper until work that waits on the backend has come back.
 */
public final class Backend {
    public static final String URL = "http://localhost:1337/parse/";
    public static final String PASSWORD = "secret123";

    private Backend() {
    }

    /** A REST call with the master key; returns the JSON answer, or throws on an HTTP error. */
    public static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        return request(method, path, body, "X-Parse-Master-Key", "hireme-master-key");
    }

    /** Calls a cloud function as another user than the app's (by session token); returns its result. */
    public static Object callAs(String sessionToken, String function, JSONObject params) throws Exception {
        return request("POST", "functions/" + function, params, "X-Parse-Session-Token", sessionToken).get("result");
    }

    private static JSONObject request(String method, String path, JSONObject body, String authHeader,
                                      String authValue) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "hireme");
        connection.setRequestProperty("X-Parse-Client-Key", "hireme-client-key");
        connection.setRequestProperty(authHeader, authValue);
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        in.transferTo(text);
        String answer = text.toString(StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new AssertionError(method + " " + path + " -> " + code + " " + answer);
        }
        return new JSONObject(answer);
    }

    public static void setConfig(String key, Object value) throws Exception {
        rest("PUT", "config", new JSONObject().put("params", new JSONObject().put(key, value)));
    }

    /** A new unique e-mail address, so tests never meet each other's users. */
    public static String newEmail(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Signs up a user with a verified e-mail and signs the app in as that user. */
    public static ParseUser signUpAndSignIn(String prefix) throws Exception {
        String email = newEmail(prefix);
        JSONObject user = rest("POST", "users", new JSONObject().put("username", email).put("email", email)
                .put("password", PASSWORD));
        rest("PUT", "users/" + user.getString("objectId"), new JSONObject().put("emailVerified", true));
        return ParseUser.become(user.getString("sessionToken"));
    }

    /** Calls a cloud function as the signed-in app user (on the test thread). */
    public static <T> T call(String function, java.util.Map<String, ?> params) throws Exception {
        return com.parse.ParseCloud.callFunction(function, params);
    }

    /** The first view of the type under root (depth first), or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds, or fails after the timeout. */
    public static <T> T await(Supplier<T> condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the backend");
    }

    /** Waits for the next activity that the app starts from this one. */
    public static Intent nextIntent(Activity from) throws InterruptedException {
        return await(() -> shadowOf(from.getApplication()).getNextStartedActivity(), 20000);
    }

    /** Waits for the next activity that the app starts, and starts it with its intent. */
    public static <A extends Activity> A next(Activity from, Class<A> type) throws InterruptedException {
        Intent intent = nextIntent(from);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
