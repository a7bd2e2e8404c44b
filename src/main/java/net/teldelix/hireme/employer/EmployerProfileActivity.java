/*
 * Screen where a logged-in employer edits the company name, company location, login email and
 * phone number. On a fresh start, onCreate fetches the employer with its company in the background
 * to fill the fields, and sets loadingFinished once they are filled. The save button validates
 * every field; saveValidInput then writes the values into the company and employer objects and
 * saves either the user or the employer, finishing through onEmployerProfileSet. Back navigation
 * compares the fields with the stored values and asks for confirmation before unsaved edits are
 * discarded.
 */
package net.teldelix.hireme.employer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.parse.SaveCallback;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.PhoneUtil;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverGetCallback;
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback;
import net.teldelix.hireme.util.ui.ConfirmationButton;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity;
import net.teldelix.hireme.util.ui.LocationPickerFragment;
import net.teldelix.hireme.util.ui.ProgressFragment;

public class EmployerProfileActivity extends AppCompatActivity
        implements ConfirmationDialogListenerActivity {

    private static final String TAG = "EmployerDataActivity";
    private static final String CONFIRMATION_DIALOG_PROFILE_CHANGED_ID =
            "profileChangedEmployerProfileConfirmationDialog";
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are
     * forwarded to the location picker.
     */
    private static final int PERMISSION_READ_STATE = 101;

    @Inject
    DiLog diLog;
    @Inject
    DiErrorHandler errorHandler;

    private EditText companyName;
    private LocationPickerFragment locationPicker;
    private EditText email;
    private EditText phone;

    /**
     * Guards onSaveButtonClick: while the fetch has not yet filled the fields, a save click does
     * nothing instead of saving empty input. On a recreated instance there is no fetch, so it is
     * set at once.
     */
    private boolean loadingFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_profile);

        ((App) getApplication()).getComponent().getComponentController().getEmployerComponent().inject(this);

        companyName = (EditText) findViewById(R.id.company_name);
        locationPicker = (LocationPickerFragment) getFragmentManager().findFragmentById(R.id.location);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);

        // The permission lets PhoneUtil read the device number as a default for the phone field.
        // The request is asynchronous, and its answer arrives in onRequestPermissionsResult, which
        // fills the field there if it is still empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_PHONE_STATE },
                    PERMISSION_READ_STATE);
        }

        if (savedInstanceState == null) {
            // The progress overlay shown here is dismissed either in the success callback or in
            // the catch block below.
            ProgressFragment.show(getFragmentManager());
            try {
                Employer.Companion.getCurrentEmployer().fetchWithCompanyIfNeededInBackground(
                        new LegacyCleverGetCallback<Employer>(this, R.string.error_employer_data_fetch) {
                    @Override
                    public void doneNoError(Employer result) {
                        dismissProgressFragment();

                        Company company = result.getCompany();
                        companyName.setText(company.getName());
                        locationPicker.setLocation(company.getNamedLocation());
                        // A company with no stored coordinates gets a guessed position from the
                        // picker instead of an empty location.
                        if (company.getLocation() == null) {
                            locationPicker.guessPosition();
                        }
                        try {
                            email.setText(User.Companion.getCurrentUserNonNull().getEmail());
                        } catch (NotLoggedInException e) {
                            errorHandler.logException(e);
                        }

                        // A phone number already stored on the employer takes precedence;
                        // otherwise the device's own number from PhoneUtil is used, which depends
                        // on the READ_PHONE_STATE permission.
                        String number = result.getPhone();
                        if (number != null) {
                            phone.setText(number);
                        } else {
                            phone.setText(new PhoneUtil(EmployerProfileActivity.this, diLog).getPhoneNumber());
                        }

                        loadingFinished = true;
                    }
                });
            } catch (NotLoggedInException | NullPointerException e) {
                // Reached when there is no logged-in employer before the background call starts;
                // no callback will run, so the overlay must be removed here.
                ProgressFragment.dismiss(getFragmentManager());
                errorHandler.handleException(this, e, R.string.error_employer_data_fetch);
            }
        } else {
            loadingFinished = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ_STATE:
                // An empty grantResults array means the request was cancelled. Only an empty phone
                // field is filled, so a number the user typed or that was loaded from the server
                // is never overwritten.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Editable txt = phone.getText();
                    if (txt == null || txt.toString().isEmpty()) {
                        phone.setText(new PhoneUtil(this, diLog).getPhoneNumber());
                    }
                }
                break;
            // Other request codes come from permission requests made by the location picker, which
            // handles its own results.
            default:
                if (locationPicker != null) {
                    locationPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The toolbar's up arrow is routed through onBackPressed, so unsaved changes trigger the
        // same confirmation dialog as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Each field is checked independently and marks its own error, so every invalid field shows an
     * error after one click. Example: an empty name and a malformed email both get errors,
     * inputValid ends false and nothing is saved.
     */
    public void onSaveButtonClick(View view) {
        if (loadingFinished) {
            diLog.d("EmployerDataFragment", "saving...");

            boolean inputValid = true;

            // company name
            Editable name = companyName.getText();
            if (TextUtils.isEmpty(name)) {
                companyName.setError(getString(R.string.error_company_name_empty));
                inputValid = false;
            } else if (name.length() > getResources().getInteger(R.integer.max_company_name_len)) {
                companyName.setError(getString(R.string.error_name_too_long));
                inputValid = false;
            }

            // location
            if (locationPicker.isEmpty()) {
                locationPicker.setError(getString(R.string.error_location_picker_empty));
                inputValid = false;
            }

            // email
            Editable emailStr = email.getText();
            if (TextUtils.isEmpty(emailStr)) {
                email.setError(getString(R.string.error_email_empty));
                inputValid = false;
            } else if (!StringUtil.INSTANCE.isValidEmail(emailStr)) {
                email.setError(getString(R.string.error_email_invalid));
                inputValid = false;
            }

            // A phone number is required here, and it must also pass StringUtil.isValidPhone.
            if (TextUtils.isEmpty(phone.getText())) {
                phone.setError(getString(R.string.error_phone_empty_employer));
                inputValid = false;
            } else if (! StringUtil.INSTANCE.isValidPhone(phone.getText())) {
                phone.setError(getString(R.string.invalid_number));
                inputValid = false;
            }

            if (inputValid) {
                saveValidInput();
            }
        }
    }

    /**
     * Expects input already validated by onSaveButtonClick. Name, location and phone are written
     * into the in-memory company and employer first; the background save happens after that.
     */
    private void saveValidInput() {
        ProgressFragment.show(getFragmentManager());

        try {
            Employer employer = Employer.Companion.getCurrentEmployer();

            Company company = employer.getCompany();
            company.setName(companyName.getText().toString());
            company.setNamedLocation(locationPicker.getLocation());

            // The phone is stored in the form returned by formatPhoneNumber, not exactly as typed.
            employer.setPhone(StringUtil.INSTANCE.formatPhoneNumber(phone.getText().toString()));

            SaveCallback callback = new LegacyCleverSaveCallback(this, R.string.error_employer_data_save) {
                @Override
                public void doneNoError() {
                    dismissProgressFragment();
                    onEmployerProfileSet();
                }
            };

            // save the user if the email changed, otherwise the employer
            User curUser = User.Companion.getCurrentUserNonNull();
            // If the email differs from the current user's, both username and email become the new
            // address and the user is saved; otherwise the employer is saved. Both paths share the
            // callback that removes the overlay and calls onEmployerProfileSet.
            String emailStr = email.getText().toString();
            if (!emailStr.equals(curUser.getEmail())) {
                curUser.setUsername(emailStr);
                curUser.setEmail(emailStr);
                curUser.saveInBackground(callback);
            } else {
                employer.saveInBackground(callback);
            }
        } catch (NotLoggedInException | NullPointerException e) {
            // Covers a missing login or missing employer or company; the overlay shown at the
            // start of this method is removed before the error is reported.
            ProgressFragment.dismiss(getFragmentManager());
            errorHandler.handleException(this, e, R.string.error_employer_data_save);
        }
    }

    /**
     * Called after a successful save; by default it closes the screen. Being protected, it can be
     * overridden to do something else.
     */
    protected void onEmployerProfileSet() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // With no changes, back proceeds at once without a dialog.
        if (profileChanged()) {
            ConfirmationDialogFragment.Companion.newInstance(
                    // message
                    R.string.leave_without_saving_employer,
                    // buttons
                    R.string.yes, R.string.no,
                    R.string.close_profile,
                    // unique id
                    CONFIRMATION_DIALOG_PROFILE_CHANGED_ID
            ).show(getFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirmationButtonClicked(@NonNull ConfirmationButton which, @NonNull String dialogId) {
        // Only the positive button of this specific dialog leaves the screen. It calls
        // super.onBackPressed directly, because this class's onBackPressed would run the change
        // check again and reopen the dialog.
        if (which == ConfirmationButton.POSITIVE && CONFIRMATION_DIALOG_PROFILE_CHANGED_ID.equals(dialogId)) {
            super.onBackPressed();
        }
    }

    /** @return true, if the user has modified the profile */
    private boolean profileChanged() {
        try {
            // Counts as changed when there is no employer, or when any of the name, the user's
            // email, the phone or the location differs from its stored value. Stored strings are
            // compared with the edit fields' text through StringUtil.equals, and locations through
            // HelperUtil.
            Employer employer = Employer.Companion.getCurrentEmployer();
            return employer == null
                    || ! StringUtil.INSTANCE.equals(employer.getCompany().getName(), companyName.getText())
                    || ! StringUtil.INSTANCE.equals(User.Companion.getCurrentUserNonNull().getEmail(), email.getText())
                    || ! StringUtil.INSTANCE.equals(employer.getPhone(), phone.getText())
                    || ! HelperUtil.Companion.equals(employer.getCompany().getNamedLocation(), locationPicker.getLocation());
        } catch (NotLoggedInException | NullPointerException e) {
            // On failure, the overlay is removed, the error is reported and false is returned, so
            // back navigation proceeds without the dialog.
            ProgressFragment.dismiss(getFragmentManager());
            errorHandler.handleException(this, e, R.string.error_employee_data_save);
            return false;
        }
    }

}
