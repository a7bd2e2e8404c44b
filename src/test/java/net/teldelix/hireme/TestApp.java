package net.teldelix.hireme;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseTestReset;

import java.lang.reflect.Field;

import org.robolectric.Shadows;

/**
 * The app as tests start it: App, after the statics that the Parse SDK and the support library's
 * LocalBroadcastManager (with the receivers of earlier tests' screens) and FileProvider (with the
 * earlier tests' folders) keep in the one JVM are cleared. Google's advertising-id service, which the Facebook SDK binds, is not on this host.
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
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
