package net.teldelix.hireme.settings;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import java.util.HashMap;
import java.util.function.Predicate;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.ui.ProgressFragment;

/** Helpers for the settings, push and logout tests: users with a role, and clicks on settings rows. */
final class SettingsSupport {
    private SettingsSupport() {
    }

    /** A new verified user, signed in, who has become an employee (or an employer). */
    static User user(String prefix, boolean employee) throws Exception {
        Backend.signUpAndSignIn(prefix);
        Backend.call(employee ? "becomeEmployee" : "becomeEmployer", new HashMap<String, Object>());
        User user = User.Companion.getCurrentUser();
        user.fetch();
        return user;
    }

    /** True once the screen shows no progress dialog: the work it waits on has come back. */
    static boolean idle(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(ProgressFragment.TAG) == null;
    }

    static PreferenceFragment settings(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("SettingsBaseActivity.SettingsFragment");
    }

    /** Clicks the settings row the way a tap does: through the list the fragment shows. */
    static void click(Activity activity, Predicate<Preference> which) {
        ListView list = settings(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && which.test((Preference) item)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no such preference");
    }

    static void click(Activity activity, String key) {
        click(activity, p -> key.equals(p.getKey()));
    }
}
