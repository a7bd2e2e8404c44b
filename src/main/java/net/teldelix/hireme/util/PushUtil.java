/*
 * Static helpers that tie the current Parse installation to push delivery. registerForPushes links
 * the installation to the logged-in user and saves it in the background. unsubscribeFromPushes
 * clears the subscription, saves, and reports the result through the caller's SaveCallback.
 */
package net.teldelix.hireme.util;

import com.parse.ParseException;
import com.parse.SaveCallback;

import net.teldelix.hireme.data.Installation;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.error.ErrorHandler;

/**
 * Helps subcribing / unsubscribing for ParsePush.
 */
public class PushUtil {

    private static final String TAG = "PushUtil";

    public static void registerForPushes() {
        Installation installation = Installation.Companion.getCurrentInstallation();
        try {
            installation.setUser(User.Companion.getCurrentUserNonNull());
        } catch (NotLoggedInException e) {
            ErrorHandler.logException(e);
        }
        installation.saveWithErrorMsgInBackground();
    }

    public static void unsubscribeFromPushes(SaveCallback cb) {
        try {
            Installation installation = Installation.Companion.getCurrentInstallation();
            installation.unsubscribeFromPushes();
            installation.saveInBackground(cb);
        } catch (NullPointerException e) {
            cb.done(new ParseException(e));
        }
    }
}
