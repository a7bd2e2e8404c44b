/*
 * Shows the employee settings screen on top of SettingsBaseActivity. On first creation it adds an
 * EmployeePreferences fragment built from the employee_preferences XML. On every onCreate it hides
 * the soft keyboard if a view has focus.
 */
package net.teldelix.hireme.employee;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.inputmethod.InputMethodManager;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.ui.SettingsBaseActivity;

/**
 * Shows employee settings via settings fragment
 */
public class EmployeeSettingsActivity extends SettingsBaseActivity {
    private static final String TAG = "EmployeeSettingsActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // When the activity is restored from saved state, the fragment manager brings back the
        // existing fragment, so adding another one here would stack a duplicate.
        if (savedInstanceState == null) {
            addSettingsFragment(new EmployeePreferences(this), R.xml.employee_preferences);
        }

        // The keyboard is dismissed through the focused view's window token; with no focused view
        // there is no token and nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
