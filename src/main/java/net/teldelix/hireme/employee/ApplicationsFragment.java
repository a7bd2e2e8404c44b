/*
 * Shows the signed-in employee's job applications in a list with pull-to-refresh. onCreateView
 * injects dependencies through the app's employee component and picks the row layout by flavor. It
 * then registers as the employee's change listener under key 0, which onDestroy removes again. A
 * refresh asks the employee to update job data in the background and starts a timeout that stops
 * the spinner if no change notice arrives. notifyDataSetChanged redraws the list, stops the
 * spinner and cancels that timeout. The adapter reads the application list from the current
 * employee on every call, so it holds no copy of its own.
 */
package net.teldelix.hireme.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.NotificationProvidingObject;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.SpecUtil;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.ui.ApplicationStatusHelper;
import net.teldelix.hireme.util.ui.FullScreenFragment;
import net.teldelix.hireme.util.ui.JobOffersAdapter;

/**
 * Fragment listing the job offers the current signed in employee applied for,
 * together with the current status of each application.
 */
public class ApplicationsFragment extends FullScreenFragment implements NotificationProvidingObject.DataChangedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment base class shows this string as the screen title.
     */
    @StringRes
    @Override
    public int getTitleResource() {
        return R.string.job_applications_title;
    }

    /**
     * Marked nullable, and onRefresh catches the NullPointerException a missing employee would
     * raise.
     */
    @Inject
    @Nullable Employee employee;
    @Inject
    FlavorService flavorService;
    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call comes first. The injection that follows must run before flavorService is
        // read to choose the row layout.
        super.onCreateView(inflater, container, savedInstanceState);
        ((App)getActivity().getApplication()).getComponent().getComponentController().getEmployeeComponent().inject(this);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_list, container, false);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);

        ListView applicationsList = (ListView) rootView.findViewById(R.id.list);
        TextView emptyText = (TextView)rootView.findViewById(R.id.empty);
        emptyText.setText(R.string.empty_employee_applications_list);
        // While the adapter reports zero items, the list shows this text instead of rows.
        applicationsList.setEmptyView(emptyText);

        applicationsAdapter = new ApplicationsAdapter(getActivity(), flavorService.isEnterprise() ? R.layout.list_item_job_offer_enterprise : R.layout.list_item_job_offer);
        applicationsList.setAdapter(applicationsAdapter);

        try {
            // The key 0 must match the one passed to removeChangeListener in onDestroy. If no one
            // is logged in, the error is reported and the list simply stays empty.
            Employee.Companion.getCurrentEmployee().registerChangeListener(0, this);
        } catch (NotLoggedInException |NullPointerException e) {
            ErrorHandler.handleException(getActivity(), e);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        applicationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a row fetches that position from the current list again. An offer or
                // employer that is gone only shows a toast, and no detail screen opens.
                ParseApplication jobApplication = applicationsAdapter.getItem(position);
                JobOffer jobOffer = jobApplication.getJobOffer();
                // Verify jobOffer and its employer are set
                if (jobOffer == null || jobOffer.getEmployer() == null) {
                    Toast.makeText(getActivity(), R.string.employer_account_deleted_long, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), JobOfferDetailActivity.class);
                    // The detail screen receives both the application's object id and its list
                    // position.
                    intent.putExtra("applicationID", jobApplication.getObjectId());
                    intent.putExtra("objectIndex", position);
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }
    /**
     * Handler for when the swipe to refresh status takes long
     */
    private Handler refreshTimeoutHandler = new Handler();
    /**
     * Status view list entry refresh animation timeout
     */
    private Runnable handleRefreshTimout = new Runnable() {
        // getView is null once the view is destroyed. The timeout then does nothing.
        @Override public void run() {
            if (getView() != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Clears any pending timeout before posting a new one, so at most one is queued however often
     * the user refreshes.
     */
    private void addRefreshTimeoutHandler() {
        //Reset any running timer
        removeRefreshTimeoutHandler();

        //Start the timout timer
        refreshTimeoutHandler.postDelayed(handleRefreshTimout, SpecUtil.REFRESH_TIMEOUT);
    }

    private void removeRefreshTimeoutHandler() {
        refreshTimeoutHandler.removeCallbacks(handleRefreshTimout);
    }

    @Override
    public void onRefresh() {
        try {
            // When employee is null this throws before the timer starts. The catch then reports
            // the error and stops the spinner itself.
            employee.updateJobDataInBackground();
            addRefreshTimeoutHandler();
        } catch (NullPointerException e) {
            ErrorHandler.handleException(getActivity(), e);
            if (getView() != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }



    @Override
    public void notifyDataSetChanged() {
        // Called when the employee's data changes. The adapter re-reads the list here, and because
        // the refresh is done, the timeout is cancelled.
        applicationsAdapter.notifyDataSetChanged();

        if (getView() != null) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setRefreshing(false);
        }
        removeRefreshTimeoutHandler();
    }

    /**
     * Adapter for the information about the Jobs
     */
    private ApplicationsAdapter applicationsAdapter;

    @Override
    public void onDestroy() {
        // The employee may be null here, and removal is then skipped. Otherwise the same key 0
        // used at registration detaches this fragment.
        Employee employee = Employee.Companion.getCurrentEmployeeQuiet();
        if (employee != null)
            employee.removeChangeListener(0, this);

        super.onDestroy();
    }

    /**
     * Adapter for the Job listings for an employee
     */
    private class ApplicationsAdapter extends JobOffersAdapter<ParseApplication> {
        public ApplicationsAdapter(@NonNull Context context, @LayoutRes int layoutResource) {
            super(context, layoutResource);
        }

        /**
         * Fetches the {@link ParseApplication}s for a given {@link Employee}
         * @return A List of the {@link ParseApplication}s for a given {@link Employee}
         */
        @NonNull private List<ParseApplication> getApplications() {
            // If reading the current employee fails, the error is reported and an empty list is
            // used, so getCount returns 0 rather than throwing.
            List<ParseApplication> applications;
            try {
                applications = Employee.Companion.getCurrentEmployee().getApplications();
            }
            catch (NotLoggedInException|NullPointerException e) {
                ErrorHandler.handleException(ApplicationsFragment.this.getActivity(), e);
                applications = new ArrayList<>();
            }
            return applications;
        }

        @Override
        @NonNull
        protected JobOfferViewHolder newViewHolder(@NonNull View rootView) {
            return new JobOfferViewHolderEmployee(rootView);
        }

        @Override
        public int getCount() {
            // Each call fetches the list again, so the count always matches what getItem reads
            // right after.
            return getApplications().size();
        }

        @Override
        @NonNull
        public ParseApplication getItem(int position) {
            return getApplications().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across changes to the
            // list.
            return position;
        }

        @Override
        protected void fillInterface(@NonNull View rootView, @NonNull JobOfferViewHolder holder, @Nullable ParseApplication jobApplication) {
            super.fillInterface(rootView, holder, jobApplication);

            //Fetch datapoints from the datamodel
            boolean isExpired = false;
            if (jobApplication != null) {
                JobOffer jobOffer = jobApplication.getJobOffer();
                // With no offer, isExpired stays false, so the non-expired pictures are used.
                if (jobOffer != null)
                    isExpired = jobOffer.isExpired();


                ImageView statusIcon = holder.getStatusIcon();
                if (statusIcon != null) {
                    //Show status
                    if (jobApplication.isSuccess()) {
                        if (isExpired)
                            statusIcon.setImageResource(R.drawable.checked_expired);
                        else
                            statusIcon.setImageResource(R.drawable.checked);
                    } else {
                        JobOffer jobOffer1 = jobApplication.getJobOffer();
                        if (jobApplication.getStatus() == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED || (jobOffer1 != null && !jobOffer1.isActive())) {
                            if (isExpired)
                                statusIcon.setImageResource(R.drawable.cancel_expired);
                            else
                                statusIcon.setImageResource(R.drawable.cancel);
                        }
                        else {
                            statusIcon.setImageResource(0);
                        }
                    }
                }
                else {
                    // Rows without a status image clear the label and let ApplicationStatusHelper
                    // draw the status in the circular text view instead.
                    holder.getCircularTextViewLabel().setText("");
                    TextView circularTextView = holder.getCircularTextView();
                    ApplicationStatusHelper.updateStatusIcon(circularTextView, jobApplication, jobApplication.getStatus());
                }
            }
        }
    }
}
