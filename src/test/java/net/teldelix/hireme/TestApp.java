package net.teldelix.hireme;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseTestReset;

import java.lang.reflect.Field;

import org.robolectric.Shadows;

/**
 * The app as tests start it: App, after the statics that the Parse SDK and the support library's
 * LocalBroadcastManager (with the receivers of earlier tests' screens) and FileProvider (with the
 * earlier tests' folders) keep in the one JVM, and the app's own statics, are cleared. Google's advertising-id service, which the Facebook SDK binds, is not on this host.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ParseTestReset.reset();
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            // the app's own statics: the unread counter (with the bindings of earlier screens), the
            // chat notification and the Volley queue of the earlier App
            PushBroadcastReceiver.chatCount = null;
            PushBroadcastReceiver.messageCount = null;
            PushBroadcastReceiver.showPushNotification = true;
            PushBroadcastReceiver.notificationDeleted = false;
            for (String name : new String[] {"mBuilder", "callbackAdded"}) {
                Field field = PushBroadcastReceiver.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
            net.teldelix.hireme.util.error.ErrorHandler.recentlyLoggedOut = false;
            Field queue = NetworkRequestQueue.class.getDeclaredField("instance");
            queue.setAccessible(true);
            NetworkRequestQueue old = (NetworkRequestQueue) queue.get(null);
            if (old != null) {
                Field requests = NetworkRequestQueue.class.getDeclaredField("requestQueue");
                requests.setAccessible(true);
                ((com.android.volley.RequestQueue) requests.get(old)).stop();
                queue.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
