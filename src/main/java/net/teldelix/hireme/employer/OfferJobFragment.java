/*
 * Shows and validates the employer's job offer form as one wizard step that edits a
 * JobOfferPrototype handed in through newInstance. onCreateView fills each field from that
 * prototype. It then fetches the current employer in the background to supply a location and phone
 * where the prototype had none. Choosing a location and a start weekday asks a Parse cloud
 * function how many users the offer would reach, and the count is shown. The publish button checks
 * every field, copies the values back into the prototype with fillNewJobOfferWithData and finishes
 * the wizard step; onPause copies them as well.
 */
package net.teldelix.hireme.employer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.JobOfferPrototype;
import net.teldelix.hireme.data.JobType;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.PaymentType;
import net.teldelix.hireme.util.DateUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.SpecUtil;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback;
import net.teldelix.hireme.util.error.LegacyCleverGetCallback;
import net.teldelix.hireme.util.ui.DateTimePicker;
import net.teldelix.hireme.util.ui.DateTimePickerView;
import net.teldelix.hireme.util.ui.LocationPickerFragment;
import net.teldelix.hireme.util.ui.WizardFragment;

public class OfferJobFragment extends WizardFragment {

	private static final String TAG = "OfferJobFragment";
	/**
	 * Name of the Parse cloud function used by updateLiveReach, followed by the keys of the
	 * argument map sent to it.
	 */
	private static final String LIVE_REACH_CLOUD_FUNCTION = "getMatchedEmployeesCount";
	private static final String LIVE_REACH_ARG_LOCATION = "jobLocation";
	private static final String LIVE_REACH_ARG_WEEKDAY = "jobWeekday";
	private static final String LIVE_REACH_ARG_COMPANY_ID = "jobCompanyID";
	private static final String LIVE_REACH_ARG_CATEGORY = "jobCategoryID";

	/**
	 * Set only by newInstance, and onCreateView and every later method dereference it, so the
	 * fragment has to be created through newInstance.
	 */
	private JobOfferPrototype jobOffer;

	private TextView availablePositions;
	private TextView payment;
	private Spinner paymentTypeSpinner;
	private TextView title;
	private TextView description;
	private LocationPickerFragment locationPicker;
	private DateTimePickerView startDateTimePicker;
	private DateTimePickerView endDateTimePicker;
	private TextView phoneTextView;
	private TextView matchedUsersCount;

	private static final String KEY_AVAIL_POSITIONS = "availPosValue";
	private static final String KEY_JOB_TITLE = "jobTitileValue";
	private static final String KEY_JOB_DESC = "jobDescValue";
	private static final String KEY_LOCATION_LAT = "locationLatValue";
	private static final String KEY_LOCATION_LONG = "locationLongValue";
	private static final String KEY_PHONE_VALUE = "phoneEditValue";
	private static final String KEY_PAYMENT_TYPE = "paymentTypeValue";
	private static final String KEY_PAYMENT_VALUE = "paymentEditValue";
	private static final String KEY_DATE_TIME_VALUE = "dateTimeValue";

	/**
	 * Time at which the offer stops being open, recomputed from the job type and the new start
	 * time each time the start picker changes; it stays null until a start time is chosen.
	 */
	private Calendar expiresDate = null;

	public OfferJobFragment() {
		super();
	}

	public static OfferJobFragment newInstance(JobOfferPrototype offer) {
		OfferJobFragment f = new OfferJobFragment();
		f.jobOffer = offer;
		return f;
	}

	public int getTitleResource() {
		return R.string.offer_job_title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_offer_job,
				container, false);

		availablePositions = (TextView) rootView
				.findViewById(R.id.available_positions);
		// A count or payment of zero or less is treated as not yet entered, so the field stays
		// empty instead of showing 0.
		int totalOpenPos = jobOffer.getTotalOpenPositions();
		if (totalOpenPos > 0)
			availablePositions.setText(String.valueOf(totalOpenPos));

		payment = (TextView) rootView.findViewById(R.id.payment);
		double paym = jobOffer.getPayment();
		if (paym > 0)
			payment.setText(String.valueOf(paym));

		paymentTypeSpinner = (Spinner) rootView
				.findViewById(R.id.payment_type);
		// colorize the spinner
		Drawable.ConstantState constantState = paymentTypeSpinner
				.getBackground().getConstantState();
		// The background is rebuilt from its constant state and tinted with the button color; if
		// there is no constant state, the spinner keeps its default background.
		Drawable background = null;
		if (constantState != null)
			background = constantState.newDrawable();
		if (background != null) {
			background.setColorFilter(getResources().getColor(
					R.color.button_color), PorterDuff.Mode.SRC_ATOP);

			// setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				paymentTypeSpinner.setBackground(background);
			} else {
				paymentTypeSpinner.setBackgroundDrawable(background);
			}
		}
		// type adapter
		ArrayAdapter<CharSequence> paymentTypeAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.payment_types,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		paymentTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		paymentTypeSpinner.setAdapter(paymentTypeAdapter);
		// Spinner positions are used as PaymentType ids here and in onPublishOfferClicked and
		// fillNewJobOfferWithData, so the order of the payment_types array has to match those ids.
		PaymentType pt = jobOffer.getPaymentType();
		if (pt != null) {
			paymentTypeSpinner.setSelection(pt.getId());
		}

		paymentTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Benefits and as-agreed offers carry no amount, so the payment field is
						// disabled and removed from the layout; validation and
						// fillNewJobOfferWithData skip the amount for these two types as well.
						if (position == PaymentType.BENEFITS.getId()
								|| position == PaymentType.AS_AGREED.getId()) {
							payment.setEnabled(false);
							payment.setVisibility(View.GONE);
						} else {
							payment.setEnabled(true);
							payment.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		title = (TextView) rootView.findViewById(R.id.job_title);
		String joTitle = jobOffer.getTitle();
		if (joTitle != null)
			title.setText(joTitle);

		description = (TextView) rootView.findViewById(R.id.description);
		String joDesc = jobOffer.getDescription();
		if (joDesc != null)
			description.setText(joDesc);

		rootView.findViewById(R.id.preview_offer_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPublishOfferClicked(v);
					}
				});

		// The location picker is a child fragment placed in its container and tagged with this
		// class's TAG plus a suffix.
		locationPicker = addFragment(R.id.location_picker_fragment_container,
				new LocationPickerFragment(),
				TAG + ".LocationPickerFragment");

		startDateTimePicker = (DateTimePickerView) rootView
				.findViewById(R.id.start_time_picker);
		// minimum date is now
		startDateTimePicker.setMinDate(new Date().getTime());

		// The end picker is shown only for JobType.ONCE and hidden for every other job type.
		endDateTimePicker = (DateTimePickerView) rootView
				.findViewById(R.id.end_time_picker);
		// minimum date is now
		endDateTimePicker.setMinDate(new Date().getTime());
		// set visibility of the end time picker
		if (jobOffer.getJobType() == JobType.ONCE) {
			endDateTimePicker.setVisibility(View.VISIBLE);
		} else {
			endDateTimePicker.setVisibility(View.GONE);
		}

		locationPicker
				.setLocationChangedListener(new LocationPickerFragment.LocationChangedListener() {
					@Override
					public void onLocationChanged(NamedLocation oldLocation,
							NamedLocation newLocation) {
						// The reach query needs the start weekday, so a location change only
						// triggers it once a start time has been chosen.
						if (startDateTimePicker.dateTimeChosen()) {
							updateLiveReach();
						}
					}
				});
		final NamedLocation loc = jobOffer.getLocation();
		locationPicker.setLocation(loc);

		startDateTimePicker
				.setDateTimeChangedListener(new DateTimePicker.DateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(Calendar oldDateTime,
							Calendar newDateTime) {
						// The reach result depends only on the weekday, so with a location set it
						// is queried on the first choice or when the weekday changes, not when
						// only the time of day changes.
						if (locationPicker.locationChosen()
								&& (oldDateTime == null || SpecUtil
										.getWeekdayFromCalendar(oldDateTime) != SpecUtil
										.getWeekdayFromCalendar(newDateTime))) {

							updateLiveReach();
						}
						// The expiry is recalculated on every change, whether or not a location is
						// set.
						expiresDate = SpecUtil.calculateJobOfferExpires(
								OfferJobFragment.this.jobOffer.getJobType(),
								newDateTime);
						// getTimespan returns a count and a plurals resource id for the span from
						// now until expiry; the count picks the quantity string, and both are
						// filled into joboffer_timespan_display.
						Pair<Integer, Integer> openSpan = DateUtil.INSTANCE.getTimespan(
								Calendar.getInstance(), expiresDate);
						Integer spanValue = openSpan.first;
						TextView openSpanView = (TextView) rootView.findViewById(R.id.joboffer_open_textview);
						// A count of zero or less means the offer would already be closed, so the
						// span text is hidden and the start picker shows an error instead.
						if (spanValue > 0) {
							String unit = getResources().getQuantityString(openSpan.second, openSpan.first);
							openSpanView.setText(getString(R.string.joboffer_timespan_display, openSpan.first, unit));
							openSpanView.setVisibility(View.VISIBLE);
						} else {
							openSpanView.setVisibility(View.GONE);
							startDateTimePicker.setError(getString(R.string.error_job_start_time_in_past, 3));
						}
					}
				});
			
		Date startTime = jobOffer.getStartTime();
		if (startTime != null) {
			// Each stored Date is wrapped in a Calendar in the device's default time zone before
			// it is handed to its picker.
			Calendar c = Calendar.getInstance();
			c.setTime(startTime);
			startDateTimePicker.setDateTime(c);
		}
		Date endTime = jobOffer.getEndTime();
		if (endTime != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endTime);
			endDateTimePicker.setDateTime(c);
		}

		phoneTextView = (TextView) rootView.findViewById(R.id.phone);
		final String phone = jobOffer.getPhone();
		if (phone != null)
			phoneTextView.setText(phone);

		matchedUsersCount = (TextView) rootView
				.findViewById(R.id.matched_users_count);
		// The waiting text stays until the first live reach result arrives.
		showMatchedUsersCount(null);

		// loc and phone hold the prototype's values from before the fetch, so the employer's
		// company location and phone are used only where the prototype had null.
		try {
			Employer.Companion.getCurrentEmployer()
					.fetchWithCompanyIfNeededInBackground(
						new LegacyCleverGetCallback<Employer>(
								getActivity(), R.string.error_employer_data_fetch) {
							@Override
							public void doneNoError(Employer result) {
								if (loc == null) {
									Company company = result.getCompany();
									locationPicker.setLocation(company
											.getNamedLocation());
								}
								if (phone == null) {
									phoneTextView.setText(result.getPhone());
								}
							}
						});
		} catch (NotLoggedInException | NullPointerException e) {
			// Not being logged in, or a null along the fetch chain, is reported through
			// ErrorHandler, and the view is still returned.
			ErrorHandler.handleException(getActivity(), e,
					R.string.error_employer_data_fetch);
		}
		return rootView;
	}

	/**
	 * A null count shows the waiting text; otherwise the view is made visible and the count is
	 * inserted into job_offer_reaches, which is parsed as HTML. getString throws
	 * IllegalStateException once the fragment is detached, as can happen when a cloud result
	 * arrives late, so that case is only logged.
	 */
	private void showMatchedUsersCount(String usersCount) {
		try {
			if (usersCount == null) {
				matchedUsersCount.setText(getString(R.string.wait_for_input));
			} else {
				matchedUsersCount.setVisibility(View.VISIBLE);
				matchedUsersCount.setText(Html.fromHtml(getString(
						R.string.job_offer_reaches, usersCount)));
			}
		} catch (IllegalStateException e) {
			MyLog.e("OfferJobFragment", e.getMessage());
		}
	}

	/**
	 * Callers run this only when both a location and a start time are chosen, because both are
	 * dereferenced here. The company id is added only when the current employer and its company
	 * are known. The call runs in the background, and the callback shows the returned count.
	 */
	private void updateLiveReach() {
		MyLog.d("OfferJobFragment", "updating live reach");
		HashMap<String, Object> arguments = new HashMap<>();
		arguments.put(LIVE_REACH_ARG_LOCATION, locationPicker.getLocation()
				.getLocation());
		arguments.put(LIVE_REACH_ARG_CATEGORY, this.jobOffer.getCategory()
				.getId());
		arguments.put(LIVE_REACH_ARG_WEEKDAY, SpecUtil
				.getWeekdayFromCalendar(startDateTimePicker.getDateTime()));
		Employer employer = Employer.Companion.getCurrentEmployerQuiet();
		if (employer != null) {
			Company company = employer.getCompany();
			if (company != null)
				arguments.put(LIVE_REACH_ARG_COMPANY_ID, company.getObjectId());
		}
		ParseCloud
			.callFunctionInBackground(
				LIVE_REACH_CLOUD_FUNCTION,
				arguments,
				new LegacyCleverFunctionCallback<Integer>("could not update live reach of job offer") {
							@Override
							public void doneNoError(Integer result) {
								MyLog.d("OfferJobFragment",
										"live reach update successful");
								showMatchedUsersCount(result
										.toString());
							}
						});
	}

	/**
	 * Reads form limits such as the maximum title length and the salary caps from integer
	 * resources.
	 */
	private int getInteger(final int id) {
		return getActivity().getResources().getInteger(id);
	}

	public void onPublishOfferClicked(View view) {
		MyLog.d(TAG, "Preview offer clicked");
		// Each check sets an error on its own field and clears inputValid instead of returning
		// early, so a single tap marks every invalid field.
		boolean inputValid = true;
		View rootView = getView();

		// check title
		CharSequence jobTitle = title.getText();
		MyLog.v(TAG, "job title len: " + jobTitle.length());
		if (TextUtils.isEmpty(jobTitle)) {
			title.setError(getString(R.string.error_title_empty));
			inputValid = false;
		} else if (jobTitle.length() > getInteger(R.integer.max_job_name_len)) {
			MyLog.v(TAG, "name too long");
			title.setError(getString(R.string.error_name_too_long));
			inputValid = false;
		}
		if (TextUtils.isEmpty(availablePositions.getText())) {
			availablePositions
					.setError(getString(R.string.error_available_positions_empty));
			inputValid = false;
		} else {
			// An entry that isn't an int, including one outside the int range, makes parseInt
			// throw and is reported as invalid_number.
			try {
				int availPos = Integer.parseInt(availablePositions.getText()
						.toString());
				if (availPos > getInteger(R.integer.max_available_positions)) {
					availablePositions.setError(getString(
							R.string.too_many_available_positions,
							getInteger(R.integer.max_available_positions)));
					inputValid = false;
				}
			} catch (NumberFormatException e) {
				availablePositions.setError(getString(R.string.invalid_number));
				inputValid = false;
			}
		}
		if (TextUtils.isEmpty(description.getText())) {
			description.setError(getString(R.string.error_description_empty));
			inputValid = false;
		}
		if (locationPicker.isEmpty()) {
			locationPicker
					.setError(getString(R.string.error_location_picker_empty));
			inputValid = false;
		}

		if (startDateTimePicker.isEmpty()) {
			startDateTimePicker.setError(getString(R.string.error_start_time_empty));
			inputValid = false;
		} else if (Calendar.getInstance().after(expiresDate)) {
			startDateTimePicker.setError(getString(R.string.error_job_start_time_in_past, 3));
			inputValid = false;
		}
		// The end time is compared only when both pickers hold a value, and equal times pass
		// because after is strict.
		if (!endDateTimePicker.isEmpty() && !startDateTimePicker.isEmpty()) {
			if (startDateTimePicker.getDateTime().after(
					endDateTimePicker.getDateTime())) {
				endDateTimePicker
						.setError(getString(R.string.error_end_time_before_start_time));
				inputValid = false;
			}
		}

		// This local view shadows the payment field within this method.
		final TextView payment = (TextView) getView().findViewById(
				R.id.payment);
		PaymentType pt = PaymentType.Companion.fromInteger(paymentTypeSpinner
				.getSelectedItemPosition());
		// Only types that carry an amount are checked: the amount must be non-empty and parseable,
		// stay within the cap for In_TOTAL or PER_HOUR, and have at most two decimal places.
		if (pt != PaymentType.BENEFITS && pt != PaymentType.AS_AGREED) {
			if (TextUtils.isEmpty(payment.getText())) {
				payment.setError(getString(R.string.error_payment_empty));
				inputValid = false;
			} else {
				try {
					String paymentString = payment.getText().toString();
					double pay = Double.parseDouble(paymentString);
					if (pt == PaymentType.In_TOTAL
							&& pay > getInteger(R.integer.max_onetime_salary)) {
						payment.setError(getString(R.string.exceed_max_total_payment));
						inputValid = false;
					} else if (pt == PaymentType.PER_HOUR && pay > getInteger(R.integer.max_salary_per_hour)) {
						payment.setError(getString(R.string.exceed_max_hour_payment));
						inputValid = false;
					} else if (pay != (int) pay){
						Pattern p = Pattern.compile("\\d*[.,]\\d{0,2}[0]*");
						Matcher m = p.matcher(paymentString);
						if (!m.matches()){
							MyLog.d(TAG, "cent value: " + (((pay%1)*100)%1));
							payment.setError(getString(R.string.error_illegal_cent_value));
							inputValid = false;
						}
					}
				} catch (NumberFormatException e) {
					payment.setError(getString(R.string.invalid_number));
					inputValid = false;
				}
			}
		}

		if (!StringUtil.INSTANCE.isValidPhone(phoneTextView.getText())) {
			phoneTextView.setError(getString(R.string.error_phone_empty_employer));
			inputValid = false;
		}

		// An IllegalStateException, such as the wrapped null pointer from fillNewJobOfferWithData,
		// is logged and shown as a toast before wizardFragmentFinished is reached.
		if (inputValid) {
			MyLog.d(TAG, "Form fully filled in");
			try {
				fillNewJobOfferWithData();
				// close keyboard
				View v = getActivity().getCurrentFocus();
				// Focus is cleared and the keyboard is hidden through the focused view's window
				// token; with no focused view, nothing is done.
				if (v != null) {
					v.clearFocus();
					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				wizardFragmentFinished();
			} catch (IllegalStateException e) {
				ErrorHandler.logException(e);
				Toast.makeText(getActivity(), R.string.error_offer_job,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			MyLog.v(TAG, "Form not fully filled in");
		}
	}

	/**
	 * Copies every field into the prototype without validating them. Text that doesn't parse as a
	 * number leaves the earlier count or payment unchanged, and the start and end times are set
	 * only when their picker holds a value. A null pointer on the way, for example from a view
	 * field that is still null, is rethrown as IllegalStateException.
	 */
	private void fillNewJobOfferWithData() {
		try {
			jobOffer.setTitle(title.getText().toString());
			try {
				jobOffer.setTotalOpenPositions(Integer
						.parseInt(availablePositions.getText().toString()));
			} catch (NumberFormatException e) {
				// do not set
			}
			jobOffer.setDescription(description.getText().toString());
			jobOffer.setLocation(locationPicker.getLocation());
			Calendar startTime = startDateTimePicker.getDateTime();
			if (startTime != null)
				jobOffer.setStartTime(startTime.getTime());
			Calendar endTime = endDateTimePicker.getDateTime();
			if (endTime != null)
				jobOffer.setEndTime(endTime.getTime());
			PaymentType pt = PaymentType
					.Companion.fromInteger(paymentTypeSpinner
							.getSelectedItemPosition());
			jobOffer.setPaymentType(pt);
			// only set payment, if payment type is neither BENEFITS nor AS_AGREED
			if (pt != PaymentType.BENEFITS && pt != PaymentType.AS_AGREED) {
				try {
					double payment = Double.parseDouble(this.payment.getText()
							.toString());
					MyLog.v(TAG, "payment: " + payment);
					jobOffer.setPayment(payment);
				} catch (NumberFormatException e) {
					// do not set
				}
			}
			jobOffer.setPhone(phoneTextView.getText().toString());
		} catch (NullPointerException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writing the input back on every pause keeps the prototype up to date even if the form is
		// never published.
		fillNewJobOfferWithData();
	};

}
