package net.teldelix.hireme.util.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.UserInitProcess;

/**
 * Base of both main screens: their tabs and the main menu (job preferences for employees,
 * settings, log out). Without a signed-in user (e.g. after logging out) it hands on to the start
 * of the sign-in and finishes.
 */
public abstract class MainActivity extends SwipeActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.Companion.getCurrentUser() == null) {
            new UserInitProcess().launch(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        User user = User.Companion.getCurrentUser();
        menu.findItem(R.id.action_job_preferences).setVisible(user != null && user.isEmployee());
        return true;
    }
}
