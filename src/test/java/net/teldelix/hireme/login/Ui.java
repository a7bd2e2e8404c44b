package net.teldelix.hireme.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper: clicks the view that shows a given text, as a user taps a button. */
final class Ui {
    private Ui() {
    }

    /**
     * The Facebook SDK of the login screen asks Google Play services for the advertising id; that
     * service is not on this host (Robolectric would bind it with a null binder), so it is
     * declared missing, as on a device without Play services.
     */
    static void noAdvertisingIdService() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * The next screen the app opens from this one, skipping the system's permission requests
     * (intents without a component), started.
     */
    static <A extends Activity> A nextScreen(Activity from, Class<A> type) throws InterruptedException {
        android.content.Intent intent = net.teldelix.hireme.Backend.await(() -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
            return next == null || next.getComponent() == null ? null : next;
        }, 20000);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int textRes) {
        click(activity, activity.getString(textRes));
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
