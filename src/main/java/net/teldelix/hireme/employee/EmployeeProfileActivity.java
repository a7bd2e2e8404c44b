/*
 * Edits the signed-in employee's profile through an injected EmployeeProfileViewModel, which calls
 * back into this activity as its EmployeeProfileView. On a fresh start the activity shows progress
 * and asks the view model to load; loadingFinished then builds the editable fields through
 * EmployeeProfileService. The view model is parceled when state is saved and restored with
 * re-injection, so a recreated activity keeps unsaved edits. Pressing back with unsaved changes
 * asks for confirmation, and saving closes the screen on success. Permission and activity results
 * are forwarded to the avatar picker.
 */
package net.teldelix.hireme.employee;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.databinding.ActivityEmployeeProfileBinding;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.injection.EmployeeComponent;
import net.teldelix.hireme.util.ui.AvatarPicker;
import net.teldelix.hireme.util.ui.ConfirmationButton;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity;
import net.teldelix.hireme.util.ui.EmployeeProfileService;
import net.teldelix.hireme.util.ui.ProgressFragment;

import org.parceler.Parcels;

public class EmployeeProfileActivity extends AppCompatActivity implements EmployeeProfileView, ConfirmationDialogListenerActivity {
    public static final String TAG = "EmployeeProfileActivity";

    /**
     * Request code for READ_PHONE_STATE, matched in onRequestPermissionsResult; results with other
     * codes go only to the avatar picker.
     */
    private static final int PERMISSION_READ_STATE = 101;
    private static final String CONFIRMATION_DIALOG_PROFILE_CHANGED_ID = "profileChangedEmployeeProfileConfirmationDialog";
    /**
     * Bundle key under which the parceled view model is saved and restored.
     */
    private static final String VIEW_MODEL_STATE = "JobPreferencesActivity.VIEW_MODEL_STATE";

    @Inject
    DiErrorHandler errorHandler;
    @Nullable
    ActivityEmployeeProfileBinding binding;
    @Inject
    EmployeeProfileService employeeProfileService;
    @Inject
    EmployeeProfileViewModel viewModel;

    private AvatarPicker avatarPicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        // The binding exists before injection; updateContainer binds the view model to it only
        // later, once data is loaded or restored.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_employee_profile);
        getComponent().inject(this);
        viewModel.setView(this);
        // No saved state means a first launch, so the profile is fetched; the progress indicator
        // stays until loadingFinished.
        if (savedInstanceState == null) {
            ProgressFragment.show(getFragmentManager());
            viewModel.loadProfile();
        } else {
            // The injected view model is replaced by the saved one, which is then injected and
            // given this view, just like the original.
            viewModel = Parcels.unwrap(savedInstanceState.getParcelable(VIEW_MODEL_STATE));
            getComponent().inject(viewModel);
            viewModel.setView(this);

            // There is no reload on restore: the fields are rebuilt straight from the restored
            // view model.
            updateContainer();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Looked up after the view model is final, so the picker gets the restored instance and
        // not the discarded injected one.
        avatarPicker = (AvatarPicker) getFragmentManager().findFragmentById(R.id.avatar);
        avatarPicker.setAvatarProvider(viewModel);
    }

    private void updateContainer() {
        // recreate the edit container
        LinearLayout container = (LinearLayout) findViewById(R.id.edit_text_container);
        // Rebuilds the field views from scratch on every call, passing a fresh empty list.
        employeeProfileService.setLayout(container, viewModel, new ArrayList<>(), true, true);

        if (binding != null) {
            binding.setViewModel(viewModel);
        }
    }

    @NonNull
    @Override
    public DiErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @NonNull
    private EmployeeComponent getComponent() {
        return ((App) getApplication()).getComponent().getComponentController().getEmployeeComponent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MyLog.d(TAG, "called onRequestPermissionsResult");

        switch (requestCode) {
            case PERMISSION_READ_STATE:
                // Only a non-empty result whose first entry is granted informs the view model; a
                // denial does nothing here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewModel.phonePermissionGranted();
                }
                break;
        }

        // Pass it on to the avatar picker
        avatarPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loadingFinished(@Nullable Exception e) {
        ProgressFragment.dismiss(getFragmentManager());
        updateContainer();
    }

    @UiThread
    @Override
    public String showError(@StringRes int res) {
        return HelperUtil.Companion.showErrorToast(this, res);
    }

    public void onSaveButtonClick(View view) {
        // The progress indicator stays up until the view model reports back through saveFinished.
        ProgressFragment.show(getFragmentManager());
        viewModel.save();
    }

    @UiThread
    @Override
    public void saveFinished(@Nullable Exception e) {
        ProgressFragment.dismiss(this);

        // Only success closes the screen; a validation failure is shown through the profile
        // service, and any other error leaves the form open.
        if (e == null) {
            finish();
        } else if (e instanceof EmployeeProfileBaseViewModel.ProfileValidException) {
            employeeProfileService.showError(this, (EmployeeProfileBaseViewModel.ProfileValidException) e);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the whole view model is what lets onCreate skip reloading and keep unsaved edits.
        outState.putParcelable(VIEW_MODEL_STATE, Parcels.wrap(viewModel));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the back press is held, and a confirmation dialog tagged with this
        // dialog id is shown instead.
        if (viewModel.profileChanged()) {
            ConfirmationDialogFragment.Companion.newInstance(R.string.leave_without_saving_employee,
                    R.string.yes,
                    R.string.no,
                    R.string.close_profile,
                    CONFIRMATION_DIALOG_PROFILE_CHANGED_ID).show(getFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirmationButtonClicked(@NonNull ConfirmationButton which, @NonNull String dialogId) {
        if (which == ConfirmationButton.POSITIVE) {
            if (CONFIRMATION_DIALOG_PROFILE_CHANGED_ID.equals(dialogId)) {
                // Calling super directly skips the profileChanged check, so confirming leaves at
                // once instead of reopening the dialog.
                super.onBackPressed();
            }
        }
    }

    @Override
    public void requestPhoneNumberFromDevice() {
        // If the permission is already granted the view model is told straight away; otherwise the
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSION_READ_STATE);
        } else {
            viewModel.phonePermissionGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Guarded because the picker is assigned only at the end of onCreate.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
