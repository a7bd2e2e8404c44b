/*
 * Employer side of the rating screen, built on RatingFragment. It supplies the employer's company
 * as the rateable self and refreshes open ratings through the current Employer. It registers
 * itself as a change listener under key 2 in onCreateView and removes itself in onDestroy. Its
 * adapter lists open ratings of employees, and its dialog shows the rated employee's avatar and
 * name. After a five-star rating, the dialog offers to add the target to the employer's favorites
 * if it is not already there.
 */
package net.teldelix.hireme.employer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.EmployeeRating;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.Rateable;
import net.teldelix.hireme.data.Rating;
import net.teldelix.hireme.util.DateUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverFindCallback;
import net.teldelix.hireme.util.error.LegacyCleverGetCallback;
import net.teldelix.hireme.util.ui.AvatarView;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.RatingDialog;
import net.teldelix.hireme.util.ui.RatingFragment;
import net.teldelix.hireme.util.ui.RatingView;

public class EmployerRatingFragment extends RatingFragment {

    public static String TAG = "EmployerRatingFragment";

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment.
     */
    public EmployerRatingFragment() {
    }

    @Override
    protected void getRateableSelfInBackground(@NonNull final RatingFragment.GetCallback<Rateable> callback) {
        // The rateable object on the employer side is the Company, taken from the fetched
        // employer. If no employer is logged in, the error is handled and the callback is never
        // invoked.
        try {
            Employer.Companion.getCurrentEmployer().fetchWithCompanyIfNeededInBackground(
                    new LegacyCleverGetCallback<Employer>(getActivity(), R.string.error_employer_data_fetch) {
                @Override
                public void doneNoError(@NonNull Employer result) {
                    callback.done(result.getCompany());
                }
            });
        } catch (NotLoggedInException | NullPointerException e) {
            ErrorHandler.handleException(getActivity(), e, R.string.error_employer_data_fetch);
        }
    }

    @Override
    @NonNull
    protected RatingDialog createRatingDialog(@NonNull Rating<?,?> rating) {
        return EmployerRatingDialog.newInstance(rating);
    }

    @Override
    protected void updateOpenRatingsInBackground() throws NullPointerException {
        try {
            Employer.Companion.getCurrentEmployer().updateOpenRatingsInBackground();
        } catch (NotLoggedInException | NullPointerException e) {
            ErrorHandler.handleException(getActivity(), e, R.string.error_employer_data_fetch);
        }
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The adapter is set after the parent has built the view. The change listener registered
        // under key 2 must be removed with the same key in onDestroy. The refresh started here
        // fills the list once data arrives.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter(rootView, new OpenRatingsAdapter(getActivity()));
        try {
            Employer employer = Employer.Companion.getCurrentEmployer();
            employer.registerChangeListener(2, this);
            employer.updateOpenRatingsInBackground();
        } catch (NotLoggedInException | NullPointerException e) {
            ErrorHandler.handleException(getActivity(), e, R.string.error_employer_data_fetch);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The quiet lookup yields null instead of throwing when nobody is logged in; in that case
        // there is no listener to remove.
        Employer employer = Employer.Companion.getCurrentEmployerQuiet();
        if (employer != null) {
            employer.removeChangeListener(2, this);
        }
        super.onDestroy();
    }

    // ******************************************************************************
    // *                                Employer Rating Dialog *
    // ******************************************************************************

    public static class EmployerRatingDialog extends RatingDialog {

        @NonNull
        public static EmployerRatingDialog newInstance(@NonNull Rating<?,?> rating) {
            // The rating is stored on the instance with a setter, not passed through fragment
            // arguments.
            EmployerRatingDialog rdf = new EmployerRatingDialog();
            rdf.setRating(rating);
            return rdf;
        }

        @Override
        protected void onRating(@NonNull View rootView) {

            // The activity is captured now, in a final variable, for use by the confirmation
            // dialog's click listener, which runs later.
            final Activity activity = getActivity();
            super.onRating(rootView);
            final Rating rating = getRating();

            MyLog.v("RatingDialog", "Rating value: " + rating.getRating());
            try {
                // Only a value of exactly 5 starts the favorites check; any other rating ends
                // after the log line.
                if (rating.getRating() == 5) {
                    Employer.Companion.getCurrentEmployer().fetchFavoritesIfNeededInBackground(
                            new LegacyCleverFindCallback<ParseObject>("could not fetch favorites") {
                        @Override
                        public void doneNoError(@NonNull List<ParseObject> favorites) {
                            final ParseObject ratedEmployee = getRating().getTarget();
                            // The offer is shown only when the rated target is missing from the
                            // fetched favorites list.
                            if (!favorites.contains(ratedEmployee)) {
                                MyLog.v("RatingDialog", "Asking to add employee to favorites");
                                // The label "Employee" or "Company" is chosen from the target's
                                // runtime type and passed to addEmployeeToGroups.
                                final String memberType = ratedEmployee instanceof Employee ?
                                        "Employee" : "Company";
                                ConfirmationDialogFragment.Companion.newInstance(R.string.favorite_question,
                                        R.string.add, android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The target is checked again at click time; a null
                                                // target is logged as an exception instead of being
                                                // added.
                                                if (ratedEmployee != null) {
                                                    FavoritesFragment.addEmployeeToGroups(
                                                            ratedEmployee.getObjectId(),
                                                            memberType, activity, null);
                                                } else {
                                                    ErrorHandler.logException(
                                                            new NullPointerException(
                                                                    "the ratedEmployee object " +
                                                                            "was null"));
                                                }
                                            }
                                        }
                                ).show(activity.getFragmentManager());
                            }
                        }
                    });
                }
            } catch (NotLoggedInException | NullPointerException e) {
                // A missing employer only skips the favorites offer; the error is logged without
                // any message shown to the user.
                ErrorHandler.logException(e);
            }

        }

        @Override
        @NonNull
        protected View createRootView() {
            View rootView = super.createRootView();
            // set the avatar for this employee
            AvatarView avatarView = (AvatarView) rootView.findViewById(R.id.rating_avatar);
            // The target is cast to Employee. A null target shows the avatar with no image, and
            // the avatar is made visible in both cases.
            Employee ratedEmployee = (Employee) getRating().getTarget();
            if (ratedEmployee != null) {
                avatarView.setImageParseFile(ratedEmployee.getAvatar());
            } else {
                avatarView.setImageParseFile(null);
            }
            avatarView.setVisibility(View.VISIBLE);

            return rootView;
        }

        @Override
        @Nullable
        public String getTargetName() {
            // Returns null when the rating has no target.
            Employee employee = (Employee) getRating().getTarget();
            return employee != null ? employee.getFullName() : null;
        }

    }

    // ******************************************************************************
    // *                               Open Ratings *
    // ******************************************************************************

    private static class OpenEmployeeRatingViewHolder {

        /**
         * Holds a row's subviews, looked up once in the constructor so that fillInterface can set
         * them directly.
         */
        TextView jobTitle;
        TextView jobStart;
        RatingView rating;
        AvatarView employeeAvatar;
        TextView employeeName;

        public OpenEmployeeRatingViewHolder(@NonNull View rootView) {
            jobTitle = (TextView) rootView.findViewById(R.id.job_title);
            jobStart = (TextView) rootView.findViewById(R.id.job_start);
            rating = (RatingView) rootView.findViewById(R.id.rating);
            employeeAvatar = (AvatarView) rootView.findViewById(R.id.employee_avatar);
            employeeName = (TextView) rootView.findViewById(R.id.employee_name);
        }

    }

    private static class OpenRatingsAdapter
            extends RatingFragment.OpenRatingsAdapter<OpenEmployeeRatingViewHolder, EmployeeRating> {

        public OpenRatingsAdapter(@NonNull Context context) {
            // Rows are inflated from list_item_employee_rating, whose view ids are the ones the
            // holder looks up.
            super(context, R.layout.list_item_employee_rating);
        }

        @NonNull
        @Override
        protected List<EmployeeRating> getOpenRatings() {
            List<EmployeeRating> ret;
            try {
                // On failure, the error is logged and an empty list is returned, so the list shows
                // no rows instead of failing.
                ret = Employer.Companion.getCurrentEmployer().getOpenRatings();
            } catch (NotLoggedInException | NullPointerException e) {
                ErrorHandler.logException(e);
                ret = new ArrayList<>();
            }
            return ret;
        }

        @Override
        protected OpenEmployeeRatingViewHolder newViewHolder(@NonNull View rootView) {
            return new OpenEmployeeRatingViewHolder(rootView);
        }

        @Override
        protected void fillInterface(@NonNull View rootView,
                                     @NonNull OpenEmployeeRatingViewHolder holder,
                                     @Nullable EmployeeRating rating) {

            // A null rating leaves the row's views as they were.
            if (rating != null) {

                JobOffer offer = rating.getJobOffer();
                // The job title and start time are set when the rating has a job offer and
                // cleared otherwise.
                if (offer != null) {
                    holder.jobTitle.setText(offer.getTitle());
                    holder.jobStart.setText(
                            DateUtil.INSTANCE.formatDateWithTime(getContext(), offer.getStartTime()));
                } else {
                    holder.jobTitle.setText("");
                    holder.jobStart.setText("");
                }

                // The row shows the employee's avatar, full name, aggregate rating and number of
                // raters; the aggregate is cast to float for RatingView.
                Employee employee = rating.getTarget();
                holder.employeeAvatar.setImageParseFile(employee.getAvatar());
                holder.employeeName.setText(employee.getFullName());

                holder.rating.setRating((float) employee.getRating());
                holder.rating.setRatersCount(employee.getRatingCounter());
            }

        }
    }

}
