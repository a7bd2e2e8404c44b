/*
 * Runs the job-preferences step of employee registration, reusing JobPreferencesActivity's screen
 * and changing only what happens after a save. A successful save records an Adjust event with
 * partner parameters and an analytics screen hit, then moves on according to the build flavor.
 */
package net.teldelix.hireme.employee;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import net.teldelix.hireme.RootActivity;
import net.teldelix.hireme.util.ActivityUtil;
import net.teldelix.hireme.util.Analytics;
import net.teldelix.hireme.util.MyLog;

/**
 * activity to start Employee Registration
 */
public class InitEmployeeActivity extends JobPreferencesActivity {
    private static final String TAG = "InitEmployeeActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void saveFinished(@Nullable Exception e) {
        if (e == null) {
            AdjustEvent adjEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
            adjEvent.addPartnerParameter("ea", "jobPreferencesComplete");
            adjEvent.addPartnerParameter("el", "employee");
            adjEvent.addPartnerParameter("ec", "profile");
            Adjust.trackEvent(adjEvent);
            Analytics.INSTANCE.logScreenHit("VpEmployeeRegistrationCompleteActivity");

            // Enterprise builds continue to profile setup. Other builds end registration by
            // finishing RootActivity if it is active and replacing this activity with the employee
            // main screen.
            if (flavorService.isEnterprise()) {
                ActivityUtil.INSTANCE.replaceActivity(this, InitEmployeeProfileActivity.class);
            } else {
                RootActivity.finishIfActive();
                ActivityUtil.INSTANCE.replaceActivity(this, EmployeeMainActivity.class);
            }


        }
    }
}
