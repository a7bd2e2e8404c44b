/*
 * Lets a wizard page tell its hosting WizardActivity to advance or finish, doing nothing when
 * detached or hosted elsewhere.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;

public abstract class WizardFragment extends FullScreenFragment {
    protected void wizardFragmentFinished() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof WizardActivity) {
            ((WizardActivity) activity).onWizardFragmentFinished();
        }
    }
}
