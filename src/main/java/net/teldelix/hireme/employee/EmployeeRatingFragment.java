/*
 * Lists the open company ratings of the logged-in employee and lets the employee rate each company
 * through a dialog, building on the shared RatingFragment. When the view is created, the fragment
 * injects its fields from the employee component and installs an adapter whose row layout depends
 * on the enterprise flavor. It then registers for changes on the injected employee and starts a
 * background refresh of open ratings. onDestroy unregisters. List data and self-lookup come from
 * the current employee via Employee.Companion. A missing login or null data is reported or logged
 * rather than thrown to the framework.
 */
package net.teldelix.hireme.employee;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.CompanyRating;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.Rateable;
import net.teldelix.hireme.data.Rating;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverGetCallback;
import net.teldelix.hireme.util.ui.RatingDialog;
import net.teldelix.hireme.util.ui.RatingFragment;

public class EmployeeRatingFragment extends RatingFragment {
    @Inject
    FlavorService flavorService;
    @Inject
    DiErrorHandler errorHandler;
    /**
     * May be null; onCreateView catches the resulting NullPointerException and onDestroy checks
     * for null before unregistering.
     */
    @Inject
    @Nullable
    Employee employee;

    @Override
    protected void getRateableSelfInBackground(@NonNull final RatingFragment.GetCallback<Rateable> callback) {
        try {
            // Loads the current employee's data only if it is not already loaded, and passes the
            // employee to callback from doneNoError; the string resource is the error message
            // handed to the callback wrapper.
            Employee.Companion.getCurrentEmployee().fetchIfNeededInBackground(new LegacyCleverGetCallback<Employee>(getActivity(), R.string.error_employee_data_fetch) {
                @Override
                public void doneNoError(@NonNull Employee employee) {
                    callback.done(employee);
                }
            });
        } catch (NotLoggedInException | NullPointerException e) {
            // On a missing login or a null reference the error is shown through the static
            // ErrorHandler, and callback is not invoked on this path.
            ErrorHandler.handleException(getActivity(), e, R.string.error_employee_data_fetch);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ((App) getActivity().getApplication()).getComponent().getComponentController().getEmployeeComponent().inject(this);

        // Enterprise builds use the enterprise job offer row layout; all other builds use the
        // standard one.
        setAdapter(rootView, new OpenRatingsAdapter(getActivity(),
                flavorService.isEnterprise() ? R.layout.list_item_job_offer_enterprise : R.layout.list_item_job_offer, errorHandler));
        try {
            // The listener is registered under key 2, and onDestroy removes it with the same key,
            // so the two values must stay equal.
            employee.registerChangeListener(2, this);
            // If employee is null, the registration throws first, the refresh is skipped, and the
            // error goes to the injected handler instead of failing view creation.
            employee.updateOpenRatingsInBackground();
        } catch (NullPointerException e) {
            errorHandler.handleException(getActivity(), e, R.string.error_employee_data_fetch);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches onCreateView's tolerance of a null employee, so that destroying the fragment
        // cannot throw here.
        if (employee != null) {
            employee.removeChangeListener(2, this);
        }
        super.onDestroy();
    }

    @Override
    protected RatingDialog createRatingDialog(@NonNull Rating<?, ?> rating) {
        return EmployeeRatingDialog.newInstance(rating);
    }

    @Override
    protected void updateOpenRatingsInBackground() throws NullPointerException, NotLoggedInException {
        Employee.Companion.getCurrentEmployee().updateOpenRatingsInBackground();
    }

    /**
     * Binds CompanyRating items to JobOfferViewHolderEmployee rows, using the layout chosen by the
     * fragment.
     */
    private static class OpenRatingsAdapter extends RatingFragment.OpenRatingsAdapter<JobOfferViewHolderEmployee, CompanyRating> {
        private DiErrorHandler errorHandler;

        public OpenRatingsAdapter(@NonNull Context context, @LayoutRes int layoutResource, @NonNull DiErrorHandler errorHandler) {
            super(context, layoutResource);
            this.errorHandler = errorHandler;
        }

        @NonNull
        @Override
        protected List<CompanyRating> getOpenRatings() {
            try {
                // On failure the adapter gets a new empty list, so the list shows no rows instead
                // of failing; the exception is only logged and not shown to the user.
                return Employee.Companion.getCurrentEmployee().getOpenRatings();
            } catch (NotLoggedInException | NullPointerException e) {
                errorHandler.logException(e);
                return new ArrayList<>();
            }
        }

        @NonNull
        @Override
        protected JobOfferViewHolderEmployee newViewHolder(@NonNull View rootView) {
            return new JobOfferViewHolderEmployee(rootView, true);
        }

        @Override
        protected void fillInterface(@Nullable View rootView, @NonNull JobOfferViewHolderEmployee viewHolder, @Nullable CompanyRating ratings) {
            // A null rating, or a rating without a job offer, leaves the view holder as it was.
            if (ratings != null) {
                JobOffer jobOffer = ratings.getJobOffer();
                if (jobOffer != null) {
                    viewHolder.fillInterface(jobOffer);
                }
            }
        }
    }

    public static class EmployeeRatingDialog extends RatingDialog {

        @NonNull
        public static EmployeeRatingDialog newInstance(@NonNull Rating<?, ?> rating) {
            EmployeeRatingDialog rdf = new EmployeeRatingDialog();
            rdf.setRating(rating);
            return rdf;
        }

        @Override
        @Nullable
        public String getTargetName() {
            // Assumes the rating targets a Company, so any other target type throws
            // ClassCastException; a null target gives a null name.
            Company company = (Company) getRating().getTarget();
            return company != null ? company.getName() : null;
        }
    }
}
