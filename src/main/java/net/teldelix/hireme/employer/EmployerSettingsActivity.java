/*
 * Settings screen for employers that adds a settings fragment backed by EmployerPreferences and
 * the employer_preferences XML.
 */
package net.teldelix.hireme.employer;

import android.os.Bundle;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.ui.SettingsBaseActivity;

public class EmployerSettingsActivity extends SettingsBaseActivity {

    private static final String TAG = "EmployerSettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Skipped when recreating from saved state, so the fragment is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            addSettingsFragment(new EmployerPreferences(this), R.xml.employer_preferences);
        }
    }

}
