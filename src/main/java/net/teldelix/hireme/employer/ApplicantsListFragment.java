/*
 * Shows the applicants of one job offer to its employer, with pull-to-refresh, a button that
 * closes, reopens or marks the offer expired, and a live reload when a new-applicants push arrives
 * for this offer. Nothing loads until both the offer (from setJobOffer) and the view exist. At
 * that point updateView wires the listeners, starts a background fetch and picks an adapter.
 * Fetched results go through setApplications into the fragment's list, the current adapter, the
 * taken-positions label and any open HasSuccessfulApplicantDialogFragment. A delayed runnable
 * hides the refresh spinner after SpecUtil.REFRESH_TIMEOUT if no result arrives.
 */
package net.teldelix.hireme.employer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

import net.teldelix.hireme.PushBroadcastReceiver;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Application;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.SpecUtil;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback;
import net.teldelix.hireme.util.ui.FullScreenFragment;

public class ApplicantsListFragment extends FullScreenFragment
    implements SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener, JobOverviewActivity.JobOfferCarrier {
    private static final String TAG = "ApplicantsListFragment";

    /**
     * Matched in onActivityResult to recognise returns from ApplicantDetailActivity.
     */
    private static final int REQUEST_CODE_APPLICATION_DETAIL = 4005;

    /**
     * Null until setJobOffer is called. updateView does nothing while it is null.
     */
    private JobOffer jobOffer;

    /**
     * Null until the first fetch succeeds. Adapters built before then receive null and start
     * empty.
     */
    private List<Application> applications;

    /**
     * Replaced on every fillInterface, so it always refers to the adapter currently attached to
     * the list.
     */
    private ApplicantsAdapter adapter = null;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler refreshTimoutHandler = new Handler();

    /**
     * Fallback that hides the spinner. setApplications cancels it when results arrive, so it only
     * fires when a fetch has not reached doneNoError within the timeout, for example after a
     * failure.
     */
    private Runnable handleRefreshTimout = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pushes for other offers, or without a jobID extra, are ignored entirely.
            String jobID = intent.getStringExtra("jobID");

            if (jobOffer != null && jobID != null && jobID.equals(
                jobOffer.getObjectId())) {
                MyLog.v(TAG,
                    "received push for new job applicants; updating UI and blocking notification");

                View view = getView();

                if (view != null) {
                    updateApplicationDataWithRefresh(view);
                } else {
                    MyLog.d(TAG, "view was null in BroadcastReceiver");
                    ErrorHandler.logException(
                        new NullPointerException(
                            "view was null in the BroadcastReceiver"));
                }

                // The toast appears even when the view is null and no reload was started.
                Toast.makeText(getActivity(), R.string.loading_new_applicants,
                    Toast.LENGTH_SHORT).show();
                // Clears a static flag on PushBroadcastReceiver. The log line above describes this
                // as blocking the notification for this push.
                PushBroadcastReceiver.showPushNotification = false;
            }
        }
    };

    /**
     * May be called before the view exists. getView() is then null, updateView does nothing, and
     * onCreateView performs the setup later.
     */
    @Override
    public void setJobOffer(@NonNull JobOffer jobOffer) {
        this.jobOffer = jobOffer;
        updateView(getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
        @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the detail screen, with resultApplicationDataInvalidated set to
        // true, triggers a reload. Backing out of the detail screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_APPLICATION_DETAIL) {
                boolean updateApplications =
                    data.getBooleanExtra("resultApplicationDataInvalidated",
                        false);
                if (updateApplications) {
                    updateView(getView());
                }
            }
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.title_activity_applicants;
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class's returned view is discarded; this fragment uses its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_applicants_list,
            container, false);

        ListView applicantsList = (ListView) rootView.findViewById(R.id.list);

        TextView emptyText = (TextView) rootView.findViewById(R.id.empty);
        emptyText.setText(R.string.empty_employer_applicants_list);
        // The empty text is also shown before the first fetch finishes, because the adapter starts
        // empty.
        applicantsList.setEmptyView(emptyText);

        // Only takes effect if setJobOffer has already been called.
        updateView(rootView);

        return rootView;
    }

    /**
     * Each call repeats all the setup: listeners, a new fetch and a new adapter. Repeated calls
     * therefore start repeated fetches.
     */
    private void updateView(View rootView) {
        if (rootView != null && jobOffer != null) {
            swipeRefreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(
                    R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);

            ListView applicantsList =
                (ListView) rootView.findViewById(R.id.list);

            // The fetch is asynchronous, so its result normally arrives after fillInterface below
            // has created the adapter that setApplications then updates.
            updateApplicationDataWithRefresh(rootView);
            applicantsList.setOnItemClickListener(this);

            Button changeOfferButton =
                (Button) rootView.findViewById(R.id.change_joboffer_state);
            changeOfferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeJobOfferStateClicked(view);
                }
            });

            // The adapter is built from the applications field as it is now, which may still be
            // null or hold an earlier fetch until the new result replaces it.
            fillInterface(rootView);
        }
    }

    private void updateApplicationDataWithRefresh(@NonNull View rootView) {
        // Posted to the view's queue so the spinner is switched on after the view is laid out. The
        // timeout is scheduled at the same moment.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the swipeRefreshLayout field, which updateView assigns before any path
                // reaches here.
                swipeRefreshLayout.setRefreshing(true);
                addRefreshTimeoutHandler();
            }
        });

        updateApplicationDataInBackground();
    }

    private void updateApplicationDataInBackground() {
        // Requires jobOffer to be non-null. Every caller runs only after a check or after
        // updateView has checked it.
        jobOffer.getApplicationsInBackground(
            new LegacyCleverFunctionCallback<List<Application>>(
                "could not fetch applications") {
                @Override
                public void doneNoError(List<Application> applications) {
                    setApplications(applications);
                }
            });
    }

    private void addRefreshTimeoutHandler() {
        // Removing first keeps at most one timeout pending, so a second refresh restarts the
        // countdown instead of adding another.
        removeRefreshTimeoutHandler();
        refreshTimoutHandler.postDelayed(handleRefreshTimout, SpecUtil.REFRESH_TIMEOUT);
    }

    private void removeRefreshTimeoutHandler() {
        refreshTimoutHandler.removeCallbacks(handleRefreshTimout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only while the fragment is resumed; the receiver is unregistered in onPause.
        IntentFilter filter = new IntentFilter(PushBroadcastReceiver
            .getPushReceivedBroadcastIntentID(PushBroadcastReceiver.PUSH_TYPE_NEW_APPLICANTS));
        // The action string comes from PushBroadcastReceiver for the new-applicants push type.
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(getActivity())
            .registerReceiver(pushReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity())
            .unregisterReceiver(pushReceiver);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already shown the spinner, so unlike
        // updateApplicationDataWithRefresh this only fetches and arms the timeout.
        updateApplicationDataInBackground();
        addRefreshTimeoutHandler();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // The item comes from the attached adapter. For a closed offer this is the filtered list
        // of successful applications.
        Application application = (Application) parent.getItemAtPosition(
            position);

        // A null applicant is treated as a deleted user: a toast is shown instead of opening the
        // detail screen.
        if(application.getApplicant() != null) {
            // move the user to the ApplicantDetailActivity
            Intent intent = new Intent(getActivity(), ApplicantDetailActivity.class);
            // The detail screen receives only the application's object id.
            intent.putExtra("applicationID", application.getObjectId());

            startActivityForResult(intent, REQUEST_CODE_APPLICATION_DETAIL);
        } else {
            Toast.makeText(getActivity(), R.string.user_deleted_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the whole interface: the list itself and the button to change
     * the state of the JobOffer. The list adapter will be the
     * ApplicantsAdapter, except if the JobOffer is closed, in which case
     * it will be the SuccessfulApplicantsAdapter.
     *
     * @param view the view to use for accessing the views.
     */
    private void fillInterface(@NonNull View view) {
        ListView applicantsList = (ListView) view.findViewById(R.id.list);
        Button changeStateButton =
            (Button) view.findViewById(R.id.change_joboffer_state);

        // Expiry is checked first, so an expired offer gets the expired layout whatever isActive()
        // returns.
        if (!jobOffer.isExpired()) {
            if (jobOffer.isActive()) {
                /* normal case: Valid JobOffer */

                adapter = new ApplicantsAdapter(
                    getActivity(), applications);
                applicantsList.setAdapter(adapter);

                changeStateButton.setText(R.string.close_job_offer);
                // Open offers show the successful/open positions count.
                updateTakenPositions(view);
            } else {
                /* The JobOffer is closed. Display only the successful applicants */

                adapter = new SuccessfulApplicantsAdapter(
                        getActivity(), applications);
                changeStateButton.setText(R.string.reopen_joboffer);
                applicantsList.setAdapter(adapter);

                // Closed offers hide the count. setApplications also skips updating it, because
                // its condition excludes this case.
                view.findViewById(R.id.taken_positions).setVisibility(View.GONE);
            }
        } else {
            /* expired JobOffer -> show all applicants, the state can't be changed */

            adapter = new ApplicantsAdapter(
                getActivity(), applications);
            applicantsList.setAdapter(adapter);

            updateTakenPositions(view);
            changeStateButton.setText(R.string.offer_expired);
            // The button stays disabled, so changeJobOfferStateClicked is not reached through it
            // for expired offers.
            changeStateButton.setEnabled(false);
        }
    }

    private void updateTakenPositions(@NonNull View view) {
        TextView takenPositionsView = (TextView) view.findViewById(R.id.taken_positions);
        // For example, 2 successful applications and 5 open positions pass (2, 5) into the
        // taken_positions format string.
        takenPositionsView.setText(getString(R.string.taken_positions, getSuccessfulApplicantsCount(), jobOffer.getTotalOpenPositions()));
        takenPositionsView.setVisibility(View.VISIBLE);
    }

    public void changeJobOfferStateClicked(View view) {
        // The employer object performs both closing and reopening of its offer.
        Employer employer = jobOffer.getEmployer();

        if (jobOffer != null && employer != null) {
            if (jobOffer.isActive()) {
                /* The JobOffer is currently active-> If no application is
                successful, display a dialog to inform the user that not
                every opening has been filled */

                employer.closeJobOffer(jobOffer);

                // The dialog is considered only when the offer has applicants but none is marked
                // successful. With 3 applicants and 0 successful the check runs; with 1 successful
                // it does not. The applicant count comes from the offer, while the list comes from
                // the last fetch.
                if (getSuccessfulApplicantsCount() == 0 && jobOffer
                        .getApplicantsCount() > 0) {
                    List<Application> applications = getApplications();
                    if (applications != null) {
                        // check if there is not a single real user applied
                        boolean allUsersDeleted = true;
                        // Stops at the first application with a non-null applicant. If every
                        // applicant is null, no dialog is shown.
                        for (Application a : applications) {
                            if (a.getApplicant() != null) {
                                allUsersDeleted = false;
                                break;
                            }
                        }
                        if (!allUsersDeleted) {
                            HasSuccessfulApplicantDialogFragment df = new
                                    HasSuccessfulApplicantDialogFragment();
                            df.setApplications(applications);
                            // This tag must match the one looked up in setApplications, so later
                            // fetches can update the open dialog.
                            df.show(getFragmentManager(),
                                    "net.teldelix.hireme.employer" +
                                            ".HasSuccessfulApplicantDialog");
                        }
                    }
                }
            } else {
                /* The JobOffer has been reopened */

                employer.reopenJobOfferInBackground(jobOffer);
            }

            View viewTemp = getView();

            if (viewTemp != null) {
                // fillInterface reads jobOffer.isActive() again to choose the adapter and button
                // text, so the result depends on the state the close or reopen call has set by
                // this point.
                fillInterface(viewTemp);
            } else {
                MyLog.d(TAG, "view was null on fillInterface");
                ErrorHandler.logException(
                        new NullPointerException("view was null on fillInterface"));
            }
        }
    }

    /**
     * Single destination for fetch results: it stores the list, stops the spinner and timeout,
     * then updates the label, the adapter and the dialog.
     */
    private void setApplications(List<Application> applications) {
        this.applications = applications;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        removeRefreshTimeoutHandler();
        // Uses the same condition under which fillInterface shows the label, so closed offers keep
        // it hidden.
        if (getView() != null && (jobOffer.isExpired() || jobOffer.isActive())) {
            updateTakenPositions(getView());
        }
        // The adapter is null if no fillInterface has run yet. The list is then only kept in the
        // field for the next fillInterface.
        if (adapter != null) {
            adapter.updateApplications(applications);
        }

        /* If necessary, update the DialogFragment */
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Found by the same tag used when the dialog is shown in changeJobOfferStateClicked.
            HasSuccessfulApplicantDialogFragment rd = (HasSuccessfulApplicantDialogFragment)
                    fm.findFragmentByTag(
                            "net.teldelix.hireme.employer.HasSuccessfulApplicantDialog");
            if (rd != null) {
                rd.setApplications(applications);
            }
        }
    }

    /**
     * Returns the field itself, not a copy. It is null before the first successful fetch.
     */
    @Nullable
    public List<Application> getApplications() {
        return applications;
    }

    /**
     * Counts applications whose isSuccess() is true. For example, [success, pending, success]
     * gives 2, and a null list gives 0.
     */
    public int getSuccessfulApplicantsCount() {
        List<Application> applications = getApplications();

        int cnt;
        if (applications == null) {
            cnt = 0;
        } else {
            cnt = 0;
            for (Application a : applications) {
                if (a.isSuccess()) {
                    cnt++;
                }
            }
        }

        return cnt;
    }

    /**
     * Custom Adapter which filters the Adapter's values and returns only
     * the successful applications
     */
    public static class SuccessfulApplicantsAdapter extends ApplicantsAdapter {
        /**
         * The super constructor copies the list and calls notifyDataSetChanged, which this class
         * overrides to filter. The explicit filterApplications call then repeats that filter.
         */
        public SuccessfulApplicantsAdapter(Context context,
                                           List<Application> applications) {
            super(context, applications);
            filterApplications();
        }

        /**
         * Filtering before every notify means updateApplications always ends with only successful
         * applications shown.
         */
        @Override
        public void notifyDataSetChanged() {
            filterApplications();
            super.notifyDataSetChanged();
        }

        private void filterApplications() {
            // super.getItems() returns the adapter's own copied list, so it.remove() shrinks that
            // copy and never touches the fragment's list.
            Iterator<Application> it = super.getItems().iterator();
            while (it.hasNext()) {
                Application a = it.next();
                if (!a.isSuccess()) {
                    it.remove();
                }
            }
        }
    }
}
