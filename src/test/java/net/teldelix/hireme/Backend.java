package net.teldelix.hireme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: runs the main looper until work that waits on the backend has come back. */
public final class Backend {
    private Backend() {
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

    /** Waits for the next activity that the app starts, and starts it with its intent. */
    public static <A extends Activity> A next(Activity from, Class<A> type) throws InterruptedException {
        Intent intent = await(() -> shadowOf(from.getApplication()).getNextStartedActivity(), 20000);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
