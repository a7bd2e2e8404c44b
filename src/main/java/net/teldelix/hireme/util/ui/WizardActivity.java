package net.teldelix.hireme.util.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;

/**
 * Abstract base class for simple displaying fullscreen wizards.
 */
public abstract class WizardActivity extends AppCompatActivity {
    private static final String KEY_CURRENT_ITEM = "currentItem";
    private static final String KEY_BACK_ENABLED = "backEnabled";

    private WizardFragment[] fragments;
    private int currentItem = 0;
    protected boolean backEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null stops the framework from restoring earlier fragments. The wizard rebuilds
        // its pages from createFragments and takes only the index and the back flag from the
        // bundle.
        super.onCreate(null);

        setContentView(R.layout.activity_wizard);

        // if the activity was killed restore the state
        if (savedInstanceState != null) {
            // The restored index must be lower than the number of fragments returned by
            // createFragments below.
            currentItem = savedInstanceState.getInt(KEY_CURRENT_ITEM);
            backEnabled = savedInstanceState.getBoolean(KEY_BACK_ENABLED);
        }

        // get the fragments
        fragments = createFragments();

        showFragment(currentItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_CURRENT_ITEM, currentItem);
        outState.putBoolean(KEY_BACK_ENABLED, backEnabled);
    }

    /**
     * Set the activity's title to match the active fragment
     *
     * @param activeFragment The fragment that is being shown
     */
    private void setTitle(FullScreenFragment activeFragment) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(activeFragment.getTitleResource());
        }
    }

    /**
     * Get the fragments this wizard should show
     *
     * @return The wizard pages in the order they are shown
     */
    protected abstract WizardFragment[] createFragments();

    /**
     * Method called when all fragments are finished
     */
    protected abstract void onFinishWizard();

    /**
     * Call this in each of the wizard pages when the button is clicked to move on to the next
     * page, or to finish the wizard after the last one.
     */
    public void onWizardFragmentFinished() {
        // From the last page, the wizard finishes instead of advancing. With 3 pages, index 2
        // finishes.
        if (currentItem < fragments.length - 1)
            showFragment(currentItem+1);
        else
            onFinishWizard();
    }

    private static String getFragmentTag(int id) {
        return "WizardFragment" + id;
    }

    /**
     * Show that fragment.
     * @param newFragmentId The index of the fragment to show
     */
    private void showFragment(int newFragmentId) {
        MyLog.d("WizardActivity", "showing fragment " + newFragmentId);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction  transaction = fm.beginTransaction();

        // if the current fragment is not null
        Fragment curFrag = fm.findFragmentByTag(getFragmentTag(currentItem));
        // Detaching rather than removing keeps the fragment in the manager, so a later visit
        // reattaches it by tag with its state.
        if (curFrag != null) {
            // detach it
            transaction.detach(curFrag);
        }

        String fragId = getFragmentTag(newFragmentId);
        FullScreenFragment f = (FullScreenFragment) fm.findFragmentByTag(fragId);
        if (f != null) {
            // the fragment was already created
            transaction.attach(f);
        } else {
            // if the fragment was not already created -> add it
            f = fragments[newFragmentId];
            // Each page instance from the array is added only once. Later visits find it by its
            // tag.
            transaction.add(R.id.fragment_container, f, fragId);
        }
        setTitle(f);

        // currentItem is updated before commit, and commit applies the transaction later.
        currentItem = newFragmentId;

        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // TODO decide if finishing the activity or going back one fragment
        if (item.getItemId() == android.R.id.home) {
            // The Up button behaves exactly like Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            // Back steps to the previous page. On the first page, or when backEnabled is false,
            // the default back handling runs instead.
            if (currentItem > 0) {
                showFragment(currentItem - 1);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
