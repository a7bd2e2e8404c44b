package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.Field;
import net.teldelix.hireme.data.JobCategory;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.employer.CompanyProfileActivity;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.DateUtil;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.DiErrorHandler;

/**
 * Shows one JobOffer and, optionally, the status of an application to it. The start, end, status
 * and extra-field rows are created once and then reused, so updateView can run repeatedly.
 */
public class JobOfferDetailFragment extends MyFragment {

    private static final String TAG = "JobOfferDetailFragment";

    private LocationViewerFragment locationFragment;
    private JobOffer jobOffer;
    private ParseApplication application; // if present this will display the status of the application
    private HorizontalLinearLayoutJobOfferDetail applicationTextViewLayout;
    private HorizontalLinearLayoutJobOfferDetail startTextViewLayout;
    private HorizontalLinearLayoutJobOfferDetail endTextViewLayout;
    /**
     * Set by disableStatusLine, which may be called before the view exists. The status row is
     * hidden when it is built.
     */
    private boolean hideStatusLine = false;

    @Inject
    FlavorService flavorService;
    @Inject
    DiErrorHandler errorHandler;
    /**
     * Additional fields are appended only once per view. This becomes true only after a fetch
     * succeeds.
     */
    private boolean fieldsAdded = false;

    /**
     * Injection has to happen before updateView, because updateView reads flavorService and the
     * click handler uses errorHandler.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreateView() + " + toString());
        super.onCreateView(inflater, container, savedInstanceState);

        // Inject
        ((App) getActivity().getApplication()).getComponent()
                .getComponentController()
                .getUserComponent()
                .inject(this);

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_job_offer_detail, container, false);
        // A new view, as after a detach and attach, gets its rows built again.
        startTextViewLayout = null;
        endTextViewLayout = null;
        applicationTextViewLayout = null;
        fieldsAdded = false;

        // add map
        locationFragment = addFragment(R.id.location_viewer_fragment_container, new LocationViewerFragment(), "JobOfferDetailFragment.LocationViewerFragment");

        // remove application status line if needed
        if (hideStatusLine && applicationTextViewLayout != null) {
            applicationTextViewLayout.setVisibility(View.GONE);
        }

        // category icon
        if (flavorService.isLiersch()) {
            // When flavorService.isLiersch() is true, the whole category block is hidden, whatever
            // the offer's category.
            final View categoryLayout = rootView.findViewById(R.id.category_type_layout);
            categoryLayout.setVisibility(View.GONE);
        }

        // updating view
        updateView(rootView);

        return rootView;
    }

    /**
     * Sets the job offer in the view.
     * Update attributes in view accordingly.
     *
     * @param jobOffer job offer
     */
    public void setJobOffer(@Nullable JobOffer jobOffer) {
        // May be called before the view exists. In that case updateView does nothing, and
        // onCreateView renders the stored offer later.
        MyLog.v(TAG, "Setting job offer for detail fragment");
        this.jobOffer = jobOffer;
        updateView(getView());
    }

    /**
     * Set optional application for a job offer to display status with notes.
     *
     * @param application the application, if present
     */
    public void setApplication(@Nullable ParseApplication application) {
        MyLog.v(TAG, "Setting application for detail fragment");
        // Stored so that the status row created later in updateView starts with this application.
        this.application = application;
        final View rootView = getView();
        if (rootView != null && applicationTextViewLayout != null) {
            ApplicationStatusHelper.updateStatus(
                    rootView.getContext(),
                    (TextView) applicationTextViewLayout.getContent(),
                    application
            );
        }
    }

    /**
     * newStatus is only displayed, not stored. Nothing happens until both the view and the status
     * row exist.
     */
    public void updateApplicationStatus(int newStatus) {
        final View rootView = getView();
        if (rootView != null && applicationTextViewLayout != null) {
            ApplicationStatusHelper.updateStatus(
                    rootView.getContext(),
                    (TextView) applicationTextViewLayout.getContent(),
                    application,
                    newStatus
            );
        }
    }

    /**
     * Optional application for a job offer.
     * Represents the status of the application which will be displayed in detail view.
     *
     * @return the application if is present in detail view
     */
    @Nullable
    public ParseApplication getApplication() {
        return application;
    }

    /**
     * Does nothing unless both the view and the job offer are present.
     */
    private void updateView(@Nullable View rootView) {
        if (rootView != null && jobOffer != null) {
            MyLog.v(TAG, "updating view");
            // title
            final TextView jobTitle = (TextView) rootView.findViewById(R.id.job_title);
            jobTitle.setText(jobOffer.getTitle());

            // company
            final Company company = jobOffer.getCompany();
            if (company != null) {
                final SpannableString ss = new SpannableString(company.getName());
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // getActivity() is null once the fragment is detached. That case, and a
                        // missing employer, are logged instead of crashing.
                        Activity activity = getActivity();
                        final Employer employer = jobOffer.getEmployer();
                        if (activity == null || employer == null) {
                            errorHandler.logException(new NullPointerException("getActivity returned a null pointer"));
                        } else {
                            Intent intent = new Intent(activity, CompanyProfileActivity.class);
                            intent.putExtra("companyId", employer.getObjectId());
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The span keeps the link colour but drops the underline.
                        ds.setUnderlineText(false);
                    }
                };
                ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                final TextView companyName = (TextView) rootView.findViewById(R.id.company);
                companyName.setText(ss);
                // Without LinkMovementMethod the ClickableSpan never receives clicks. The
                // transparent highlight hides the pressed background.
                companyName.setMovementMethod(LinkMovementMethod.getInstance());
                companyName.setHighlightColor(Color.TRANSPARENT);
                HelperUtil.Companion.processPremiumBadge(companyName, company, true);
            } else {
                MyLog.e("JobOfferDetails", "company not set for job offer");
                rootView.findViewById(R.id.company).setVisibility(View.GONE);
            }

            // category icon
            final ImageView categoryIcon = (ImageView) rootView.findViewById(R.id.category_icon);
            final JobCategory category = jobOffer.getCategory();
            // The layout may not contain a category icon, in which case this whole block is
            // skipped.
            if (categoryIcon != null) {
                if (category != null) {
                    categoryIcon.setImageResource(category.getIconResource());
                } else if (flavorService.isEnterprise()) {
                    final View categoryLayout = rootView.findViewById(R.id.category_type_layout);
                    categoryLayout.setVisibility(View.GONE);
                } else {
                    // No category set: fall back to the default icon
                    categoryIcon.setImageResource(R.drawable.p6_active);
                }
            }

            // payment
            final PaymentCircleView paymentCircleView = (PaymentCircleView) rootView.findViewById(R.id.payment);
            paymentCircleView.setPayment(jobOffer.getPaymentType(), jobOffer.getPayment());

            // total open positions
            final CircleTextView totalOpenPositions = (CircleTextView) rootView.findViewById(R.id.total_open_positions);
            totalOpenPositions.setText(String.valueOf(jobOffer.getTotalOpenPositions()));

            // Container for start/end date, status
            final LinearLayout horizontalLinearLayoutContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_linear_layout_container);

            // start time
            final Date startTime = jobOffer.getStartTime();
            // On the first run the rows go into the container in this order: start, end, status,
            // then any additional fields.
            if (startTextViewLayout == null) {
                final HorizontalLinearLayoutJobOfferDetail startTimeLine = addTextView(rootView, DateUtil.INSTANCE.formatDateWithTime(getActivity(), startTime), getString(R.string.start_hint));
                startTextViewLayout = startTimeLine;
                horizontalLinearLayoutContainer.addView(startTimeLine);
            } else {
                // Just change the text in case updateView called twice
                ((TextView) startTextViewLayout.getContent()).setText(DateUtil.INSTANCE.formatDateWithTime(getActivity(), startTime));
            }

            // job description
            final TextView descriptionTextView = (TextView) rootView.findViewById(R.id.description);
            descriptionTextView.setText(jobOffer.getDescription());
            // stripUnderlines must run after addLinks, because addLinks is what creates the link
            // spans it alters.
            Linkify.addLinks(descriptionTextView, Linkify.ALL);
            HelperUtil.Companion.stripUnderlines(descriptionTextView);

            // end time
            final Date endTime = jobOffer.getEndTime();
            if (endTextViewLayout == null) {
                final HorizontalLinearLayoutJobOfferDetail endTimeLine = addTextView(rootView, DateUtil.INSTANCE.formatDateWithTime(getActivity(), endTime), getString(R.string.end_hint));
                endTextViewLayout = endTimeLine;
                horizontalLinearLayoutContainer.addView(endTimeLine);
            } else {
                // Just change the text in case updateView called twice
                ((TextView) endTextViewLayout.getContent()).setText(DateUtil.INSTANCE.formatDateWithTime(getActivity(), endTime));
            }
            // The end row is hidden when there is no end time, but the start row is always shown.
            if (endTime != null) {
                endTextViewLayout.setVisibility(View.VISIBLE);
            } else {
                endTextViewLayout.setVisibility(View.GONE);
            }
            locationFragment.setLocation(jobOffer.getNamedLocation());

            // jobType
            final JobTypeTextView jobTypeTextView = (JobTypeTextView) rootView.findViewById(R.id.job_type);
            jobTypeTextView.setJobType(jobOffer.getJobType());

            // The status row is built only once. On later updates, setApplication and
            // updateApplicationStatus refresh its text.
            if (applicationTextViewLayout == null) {
                // application status line
                final HorizontalLinearLayoutJobOfferDetail applicationStatusLine = addTextView(rootView, "", getString(R.string.status_hint));
                final TextView applicationStatusTextView = (TextView) applicationStatusLine.getContent();
                ApplicationStatusHelper.updateStatus(rootView.getContext(), applicationStatusTextView, application);
                applicationTextViewLayout = applicationStatusLine;
                horizontalLinearLayoutContainer.addView(applicationStatusLine);
                if (hideStatusLine) {
                    applicationStatusLine.setVisibility(View.GONE);
                }
            }

            updateAdditionalFields(rootView, horizontalLinearLayoutContainer);
        }
    }

    /**
     * Added a {@link HorizontalLinearLayoutJobOfferDetail} to a view root.
     * The {@link HorizontalLinearLayoutJobOfferDetail} contains a {@link TextView} where
     * the content can be set.
     *
     * @param rootView root for adding the {@link HorizontalLinearLayoutJobOfferDetail}
     * @param text     text to be displayed
     * @param hint     hint above the line
     */
    @NonNull
    private HorizontalLinearLayoutJobOfferDetail addTextView(@NonNull View rootView, @Nullable String text, @Nullable String hint) {
        final HorizontalLinearLayoutJobOfferDetail timeLine = new HorizontalLinearLayoutJobOfferDetail(rootView.getContext());
        // Inflating with a null parent drops the layout params from the XML root, so they are set
        // explicitly below.
        final TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.job_offer_style_text_view, null);
        // A width of 0 with a weight of 15 lets the row's LinearLayout share out its width by
        // weight.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 15;
        textView.setLayoutParams(lp);
        textView.setText(text);
        timeLine.setContent(textView);
        timeLine.setHint(hint);
        return timeLine;
    }

    /**
     * Fetches additional field objects for a job offer
     * and adds those fields with name and value in to the detail view.
     * The localized name for a field will be linked by the Parse field name.
     *
     * @param rootView root for adding additional fields
     * @param container parent for the additional fields
     */
    private void updateAdditionalFields(@NonNull final View rootView, @NonNull final LinearLayout container) {
        // A failed fetch leaves fieldsAdded false, so the next updateView tries again.
        if (jobOffer != null && !fieldsAdded) {
            List<Field> additionalFields = jobOffer.getAdditionalFields();
            ParseObject.fetchAllIfNeededInBackground(additionalFields, new FindCallback<Field>() {
                @Override
                public void done(List<Field> fields, ParseException e) {
                    // Rows need the activity, so nothing is added once the fragment is detached.
                    if (e == null && isAdded()) {
                        Map<String, Object> additionalFieldValues = jobOffer.getAdditionalFieldValues();
                        if (fields != null && additionalFieldValues != null) {
                            for (Field f : fields) {
                                // Values are keyed by the field's objectId. Fields with no value
                                // are skipped.
                                Object value = additionalFieldValues.get(f.getObjectId());
                                // Add optional values
                                if (value != null) {
                                    // Supported types
                                    if ("String".equals(f.getType())) {
                                        if (value instanceof String) {
                                            String nameTemp = f.getName();
                                            String name = "";
                                            if (nameTemp != null) {
                                                // A field with no name gets an empty hint.
                                                name = getStringResourceByName(rootView.getContext(), nameTemp);
                                            }
                                            final HorizontalLinearLayoutJobOfferDetail additionalField = addTextView(rootView, (String) value, name);
                                            container.addView(additionalField);
                                        }
                                    }
                                }
                            }
                        }
                        // This is set after any error-free fetch, even if fields or the values map
                        // was null and nothing was added.
                        fieldsAdded = true;
                    }
                }
            });
        }
    }

    /**
     * Gets localized string for a string resource identifier
     *
     * @param context       context
     * @param aString string
     * @return localized string
     */
    private String getStringResourceByName(@NonNull Context context, @NonNull String aString) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when there is no string resource with that name. A field named
        // "x" with no such resource therefore shows "x" as its hint.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return aString;
        } else {
            return getString(resId);
        }
    }

    /**
     * Disables status view if needed
     * and updates UI.
     */
    public void disableStatusLine() {
        // The flag is kept for onCreateView. If the view and status row already exist, the row is
        // hidden at once.
        hideStatusLine = true;
        if (getView() != null && applicationTextViewLayout != null) {
            applicationTextViewLayout.setVisibility(View.GONE);
        }
    }
}
