package net.teldelix.hireme.employer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JobOfferPrototype;
import net.teldelix.hireme.data.JobType;
import net.teldelix.hireme.util.billing.MyBillingHelper;
import net.teldelix.hireme.util.ui.MainMenuHandler;
import net.teldelix.hireme.util.ui.WizardActivity;
import net.teldelix.hireme.util.ui.WizardFragment;

/**
 * Wizard in which an employer creates and publishes a job offer: pick the category, fill in the
 * offer, then preview and publish it (paying first if the offer comes back locked). The three
 * pages share one JobOfferPrototype.
 */
public class OfferJobActivity extends WizardActivity {

    /**
     * Set by OfferJobActivity_MembersInjector in onCreate.
     */
    @Inject
    MainMenuHandler mainMenuHandler;

    private JobOfferPrototype jobOfferPrototype;
    private JobOfferPreviewFragment previewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getComponent().getComponentController().getEmployerComponent()
                .inject(this);
    }

    @Override
    protected WizardFragment[] createFragments() {
        // The wizard rebuilds its pages after a configuration change; the entries made so far are
        // carried over in the retained prototype.
        Object retained = getLastCustomNonConfigurationInstance();
        jobOfferPrototype = retained instanceof JobOfferPrototype
                ? (JobOfferPrototype) retained : new JobOfferPrototype();
        // Nothing on the pages picks the job type, which offerJob needs and whose end time the
        // form asks for: an offer made here is a one-time job.
        if (jobOfferPrototype.getJobType() == null) {
            jobOfferPrototype.setJobType(JobType.ONCE);
        }
        previewFragment = JobOfferPreviewFragment.newInstance(jobOfferPrototype);
        return new WizardFragment[] {
                CategoryPickerFragment.newInstance(jobOfferPrototype),
                OfferJobFragment.newInstance(jobOfferPrototype),
                previewFragment
        };
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return jobOfferPrototype;
    }

    @Override
    protected void onFinishWizard() {
        // The preview page has already announced the new offer and reloaded the employer's offers.
        finish();
    }

    /**
     * The purchase flow of a locked offer is started with this activity, so its result arrives
     * here and goes on to the preview page's billing helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyBillingHelper billingHelper =
                previewFragment != null ? previewFragment.getBillingHelper() : null;
        if (billingHelper == null
                || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared employer menu gets the item first; Up and the rest go to the wizard.
        return mainMenuHandler.handleMainMenuEmployer(this, item)
                || super.onOptionsItemSelected(item);
    }
}
