/*
 * Screen where an employee edits job preferences, backed by an injected view model that is either
 * freshly loaded or restored from the saved-state bundle. The view model calls back through the
 * JobPreferencesView methods. loadingFinished and saveFinished dismiss the progress fragment, and
 * on success they bind the data or close the screen. Location permission requests go through the
 * system dialog and are reported back to the view model when granted. Back navigation asks for
 * confirmation while the view model reports unsaved changes. Absent days are edited in a
 * multi-select calendar dialog whose OK button writes the selection back to the view model.
 */
package net.teldelix.hireme.employee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.databinding.ActivityJobPreferencesBinding;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.injection.EmployeeComponent;
import net.teldelix.hireme.util.ui.ConfirmationButton;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity;
import net.teldelix.hireme.util.ui.LocationPickerFragment;
import net.teldelix.hireme.util.ui.ProgressFragment;

import org.parceler.Parcels;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class JobPreferencesActivity extends AppCompatActivity implements JobPreferencesView,
        ConfirmationDialogListenerActivity {
    private static final String TAG = "JobPreferencesActivity";

    /**
     * Bundle key under which the view model is parceled in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String VIEW_MODEL_STATE = "JobPreferencesActivity.VIEW_MODEL_STATE";

    /**
     * Tag given to the leave-without-saving dialog; onConfirmationButtonClicked acts only on
     * clicks whose dialog id equals it.
     */
    private static final String CONFIRMATION_DIALOG_PROFILE_CHANGED_ID = "profileChangedJobPreferencesConfirmationDialog";

    /**
     * Request code sent with the location permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_GPS = 4358;

    @Inject
    JobPreferencesViewModel viewModel;

    @Inject
    FlavorService flavorService;

    @Inject
    DiErrorHandler errorHandler;

    private LocationPickerFragment locationPickerFragment;

    private ActivityJobPreferencesBinding binding;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_job_preferences);

        // Injection runs before any branch, so the fields are set even when the view model is
        // about to be replaced by the restored one.
        getEmployeeComponent().inject(this);
        viewModel.setView(this);

        // A fresh start shows progress and loads, and binding waits for loadingFinished; a restore
        // binds at once because no load is started.
        if (savedInstanceState == null) {
            ProgressFragment.show(getFragmentManager());
            viewModel.load();
        } else {
            // The unwrapped object replaces the injected instance, so the view link and
            // dependencies given to the discarded one have to be set again on it.
            viewModel = Parcels.unwrap(savedInstanceState.getParcelable(VIEW_MODEL_STATE));
            // must happen after unwrapping the viewModel
            viewModel.setView(this);
            getEmployeeComponent().inject(viewModel);
            binding.setData(viewModel);
        }

        findViewById(R.id.categories_grid).setFocusable(false);

        locationPickerFragment = (LocationPickerFragment)
          getFragmentManager().findFragmentById(R.id.location_picker);
        // The location picker reads from the view model, so this has to follow the choice between
        // the injected and the restored instance.
        locationPickerFragment.setLocationProvider(viewModel);

        RelativeLayout buttonLayout = findViewById(R.id.editable_absent_calendar);
        // The row and the icon share one listener, so tapping either opens the same calendar
        // dialog.
        buttonLayout.setOnClickListener(buttonCalendarListener);

        ImageButton imageButton = findViewById(R.id.calendar_image_button);
        imageButton.setOnClickListener(buttonCalendarListener);

        // Hides the soft keyboard only when some view already holds focus, because the window
        // token comes from that view.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
              Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    @NonNull
    public DiErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @NonNull
    private EmployeeComponent getEmployeeComponent() {
        return ((App) getApplication())
          .getComponent()
          .getComponentController()
          .getEmployeeComponent();
    }

    @Override
    public void loadingFinished(@Nullable Exception e) {
        // Progress is dismissed on failure too; only a successful load binds the view model to the
        // layout, leaving it unbound after an error.
        ProgressFragment.dismiss(getFragmentManager());
        if (e == null) {
            binding.setData(viewModel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole view model, including unsaved edits, so a recreated activity restores it
        // instead of loading again.
        outState.putParcelable(VIEW_MODEL_STATE, Parcels.wrap(viewModel));
    }

    @Override
    public void showInvalidLocationError() {
        locationPickerFragment.setError(getString(R.string.error_location_picker_empty));
    }

    @Override
    public void requestLocationPermission() {
        // If the permission is already held, the system dialog is skipped and the view model is
        // told straight away.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_GPS);
        } else {
            viewModel.locationPermissionGranted();
        }
    }

    @Override
    @NonNull
    public Context getContext() {
        return this;
    }

    @Override
    public String showError(@StringRes int errorMsg) {
        return HelperUtil.Companion.showErrorToast(this, errorMsg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the GPS request code is handled; a refusal shows a toast and leaves the view
            // model uninformed.
            case MY_PERMISSIONS_REQUEST_GPS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    viewModel.locationPermissionGranted();

                } else {

                    Toast.makeText(this, getString(R.string.gps_permission), Toast.LENGTH_LONG).show();

                }
            default: {
                // do nothing
            }
        }
    }

    public void onSaveButtonClick(View view) {
        MyLog.d(TAG, "called saveData");
        viewModel.save();
    }

    @Override
    public void showProgressFragment() {
        ProgressFragment.show(getFragmentManager());
    }

    @Override
    public void saveFinished(@Nullable Exception e) {
        // The dialog closes either way, but the screen finishes only when saving succeeded, so the
        // user can retry after an error.
        ProgressFragment.dismiss(this);
        if (e == null) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled, not only Home.
        return true;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the confirmation dialog is shown and the back press is held;
        // otherwise the activity closes as usual.
        if (viewModel.profileChanged()) {
            ConfirmationDialogFragment.Companion.newInstance(
              R.string.leave_without_saving_employee,
              R.string.yes,
              R.string.no,
              R.string.close_job_preferences_menu,
              CONFIRMATION_DIALOG_PROFILE_CHANGED_ID)
              .show(getFragmentManager());
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfirmationButtonClicked(@NonNull ConfirmationButton which, @NonNull String dialogId) {
        if (which == ConfirmationButton.POSITIVE
          && CONFIRMATION_DIALOG_PROFILE_CHANGED_ID.equals(dialogId)) {

            // Calls the superclass directly, because this class's own onBackPressed would find the
            // changes still unsaved and open the dialog again.
            super.onBackPressed();
        }
    }

    View.OnClickListener buttonCalendarListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the absent days at click time, so the dialog always opens with the
                    // view model's current list.
                    showCalendarInDialog(viewModel.getAbsentDays());
                }
            };

    /**
     * The picker range runs from midnight today to this moment two years ahead. For example, a day
     * stored as yesterday or three years ahead is left unselected, while one next month is
     * preselected.
     */
    private void showCalendarInDialog(@NonNull List<Date> absentDates) {

        final Calendar landingDate = Calendar.getInstance();
        landingDate.set(Calendar.HOUR_OF_DAY, 0);
        landingDate.set(Calendar.MINUTE, 0);
        landingDate.set(Calendar.SECOND, 0);
        landingDate.set(Calendar.MILLISECOND, 0);
        final Calendar maxDate = Calendar.getInstance();
        // maxDate keeps the current time of day, unlike landingDate, so the upper bound is not
        // midnight.
        maxDate.add(Calendar.YEAR, 2);

        // filter out data that isn't within the calendar boundaries
        List<Date> filtereddates = new ArrayList<>();

        // Filters the stored days so that only dates inside the picker range are passed to it as
        // selections.
        for(Date date : absentDates) {
            // The lower bound is midnight today, so a day stored as 00:00 today is kept.
            if(!date.before(landingDate.getTime())) {
                if(!date.after(maxDate.getTime())) {
                    filtereddates.add(date);
                }
            }
        }

        @SuppressLint("InflateParams")
        View parent = getLayoutInflater().inflate(R.layout.dialog_absent_calendar, null, false);
        final CalendarPickerView calendar = parent.findViewById(R.id.calendar_view);
        calendar.setCustomDayView(new DefaultDayViewAdapter());
        calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendar.init(landingDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(filtereddates);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.absent_days_title)
                .setView(parent)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK replaces the absent days with the picker selection, which holds only
                        // in-range dates. Stored days outside the range are therefore not part of
                        // the list that is passed.
                        viewModel.setAbsentDays(calendar.getSelectedDates());
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();

        // fixDialogDimens is called from the show listener so that it runs once the dialog is on
        // screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                calendar.fixDialogDimens();
            }
        });

        dialog.show();
    }
}
