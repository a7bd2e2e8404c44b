package net.teldelix.hireme.employer;

import net.teldelix.hireme.RootActivity;
import net.teldelix.hireme.util.ActivityUtil;

/**
 * Registration step of a new employer: the company profile screen, which goes on to the employer's
 * main screen once the profile has been saved (a stored phone number makes the employer set up).
 */
public class InitEmployerActivity extends EmployerProfileActivity {

    @Override
    protected void onEmployerProfileSet() {
        // Registration is complete: close the root activity left below and switch to the main
        // screen instead of returning to whatever started the registration.
        RootActivity.finishIfActive();
        ActivityUtil.INSTANCE.replaceActivity(this, EmployerMainActivity.class);
    }
}
