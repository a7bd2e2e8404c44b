package net.teldelix.hireme.employee

import android.Manifest.permission.READ_PHONE_STATE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import javax.inject.Inject
import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.injection.EmployeeComponent
import net.teldelix.hireme.util.ui.ApplicantDetailFragment
import net.teldelix.hireme.util.ui.ConfirmationButton
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity
import net.teldelix.hireme.util.ui.FirstApplicationDialog
import net.teldelix.hireme.util.ui.MainMenuHandler
import net.teldelix.hireme.util.ui.ProgressFragment
import org.parceler.Parcels

class ApplicationPreviewActivity : AppCompatActivity(), ApplicationPreviewView, ConfirmationDialogListenerActivity {

    @Inject
    internal lateinit var diLog: DiLog
    @Inject
    internal lateinit var errorHandler: DiErrorHandler
    @Inject
    internal lateinit var viewModel: ApplicationPreviewViewModel
    @Inject
    internal lateinit var mainMenuHandler: MainMenuHandler

    private var fragment: ApplicantDetailFragment? = null

    private var loadingComplete: Boolean = false

    private val settings: SharedPreferences
        get() = getSharedPreferences("programstatus.settings", Context.MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_preview)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        component.inject(this)
        diLog.v(TAG, "onCreate()")

        // On recreation the fragment manager restores the fragment itself; adding another would
        // stack a second one in the same container.
        if (savedInstanceState == null) { //create fragment
            createApplicantDetailFragment()
        } else {
            //no need to recreate fragment
            fragment = fragmentManager.findFragmentById(R.id.applicant_detail_fragment) as? ApplicantDetailFragment
            if (fragment == null) {
                errorHandler.handleException(this, NullPointerException("the fragment was null"))
                createApplicantDetailFragment()
            }

            // Tells whether the saved view model holds fully loaded data or whether the load must
            // run again.
            loadingComplete = savedInstanceState.getBoolean(LOADING_COMPLETE)
        }

        // loadingComplete can only be true after it was read from a saved bundle, so
        // savedInstanceState is non-null here. The restored copy replaces the injected view model,
        // so it is injected again and rebound to this view.
        if (loadingComplete) {
            //view model was serialized, and was saved since the loading was complete
            viewModel = Parcels.unwrap<ApplicationPreviewViewModel>(savedInstanceState!!.getParcelable<Parcelable>(VIEW_MODEL_STATE))
            component.inject(viewModel)
            viewModel.view = this
            fragment?.setViewModel(viewModel, true)
        } else {
            //view model was not serialized, or was not done loading
            //set up the view model
            viewModel.view = this
            // loadApplication shows a progress dialog that loadingFinished dismisses.
            loadApplication()
        }

        /** Show the First Application Dialog once to introduce the user to the concept of profiles
         * Uses constant True to mark the first run
         */
        if (settings.getBoolean(APPLICATION_PREVIEW_NOT_YET_SHOWN, true)) {
            // The flag is cleared before the dialog is shown, so it appears at most once even if
            // the activity is recreated while it is open.
            settings.edit().putBoolean(APPLICATION_PREVIEW_NOT_YET_SHOWN, false).apply()
            val firstApplicationDialog = FirstApplicationDialog.newInstance()
            firstApplicationDialog.show(fragmentManager, "ApplicationPreviewActivity.FirstApplicationDialog")
        }
    }

    private fun createApplicantDetailFragment() {
        val localFragment = ApplicantDetailFragment()
        val args = Bundle()
        localFragment.arguments = args
        fragmentManager.beginTransaction().add(R.id.applicant_detail_fragment, localFragment).commit()
        fragment = localFragment //save the fragment so it can be updated later
    }

    override fun getErrorHandler(): DiErrorHandler {
        return errorHandler
    }

    /**
     * This methods retrieves the Dagger component which was instantiated within the app singleton.
     * It is used to inject objects which need to be provided by Dagger.
     */
    //we use the app singleton's EmployeeComponent rather than create our own since saving and restoring the
    //EmployeeData object requires us to use the same object that it was saved in.
    private val component: EmployeeComponent
        get() = (application as App).component.componentController.employeeComponent

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The view model is always written out, but onCreate only restores it when loadingComplete
        // is set; otherwise it reloads.
        outState.putParcelable(VIEW_MODEL_STATE, Parcels.wrap<ApplicationPreviewViewModel>(viewModel))
        outState.putBoolean(LOADING_COMPLETE, loadingComplete)
    }

    private fun loadApplication() {
        ProgressFragment.show(fragmentManager)
        val jobOfferID = intent.getStringExtra(KEY_JOB_OFFER_ID)
        // Falls back to index 0 when the caller passed no index.
        val jobOfferIndex = intent.getIntExtra(KEY_JOB_OFFER_INDEX, 0)
        viewModel.load(jobOfferID, jobOfferIndex)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_logout, menu)
        menuInflater.inflate(R.menu.menu_help, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when {
            //handle the common menu options
            mainMenuHandler.handleMainMenuEmployee(this, item) -> true
            else -> when (item.itemId) {
                // Routed through onBackPressed so that Up also asks about unsaved changes.
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                R.id.action_help -> {
                    openLink()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }
    }

    private fun openLink() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_good_application_profile_hireme_website)))
        startActivity(browserIntent)
    }

    /**
     * Called when the Save - Button is clicked
     * Starts the process of saving the Application Data
     *
     * @param view The Save - Button
     */
    fun onSaveButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        ProgressFragment.show(fragmentManager)
        viewModel.save()
    }

    /**
     * Validates the application and, if it is valid, checks the availability of the applicant
     *
     * @param view The Apply - Button
     */
    fun onApplyButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Returns null when the application is valid, otherwise the validation error to display.
        val exc = viewModel.applicationValid()
        if (exc != null) {
            showError(exc)
        } else {
            viewModel.checkAvailability()
        }
    }

    override fun isAvailable(available: Boolean) {
        // When unavailable, the absence warning must be confirmed first, and its OK leads to the
        // apply confirmation, so applying can take two confirmations.
        if (!available) {
            val dialog = ConfirmationDialogFragment.newInstance(R.string.absence_warning_qstn,
                    android.R.string.ok,
                    android.R.string.cancel,
                    R.string.absence_warning_title,
                    CONFIRMATION_DIALOG_IS_AVAILABLE_ID)
            dialog.show(fragmentManager)
        } else {
            showApplyConfirmationDialog()
        }
    }

    /**
     * Asks the user in a Confirmation Dialog with a custom message if he really wants to apply
     *
     */
    private fun showApplyConfirmationDialog() {
        // Only an application that is both once and public needs an explicit confirmation.
        if (viewModel.isOnce() && viewModel.isPublic()) {
            val dialog = ConfirmationDialogFragment.newInstance(R.string.application_confirmation_qstn,
                    R.string.apply,
                    android.R.string.cancel,
                    R.string.application_confirmation_title,
                    CONFIRMATION_DIALOG_SHOW_APPLY_ID)
            dialog.show(fragmentManager)
        } else {
            //apply directly without further confirmation
            ProgressFragment.show(fragmentManager)
            viewModel.apply()
        }
    }

    override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
        // Only the positive button acts, chosen by dialog ID; any other button just leaves the
        // screen as it was.
        when (which) {
            ConfirmationButton.POSITIVE -> {
                when (dialogId) {
                    CONFIRMATION_DIALOG_IS_AVAILABLE_ID -> {
                        //show apply confirmation dialog
                        showApplyConfirmationDialog()
                    }
                    CONFIRMATION_DIALOG_SHOW_APPLY_ID -> {
                        //actually apply
                        ProgressFragment.show(fragmentManager)
                        viewModel.apply()
                    }
                    CONFIRMATION_DIALOG_LEAVE_WTIHOUT_SAVE_ID -> {
                        // Calls the superclass directly, because this class's onBackPressed would
                        // show the same dialog again while the profile is still changed.
                        super.onBackPressed()
                    }
                    else -> {
                        //not valid
                    }
                }

            }
            else -> {
                //nothing
            }
        }
    }

    /**
     * Upon Pressing the "back"-button on the keyboard of the phone, check if the user actually
     * wants to leave without saving. Display a ConfirmationDialog if there are unsaved changes
     */
    override fun onBackPressed() {
        if (viewModel.profileChanged()) {
            val dialog = ConfirmationDialogFragment.newInstance(R.string.leave_without_saving_employee,
                    R.string.yes,
                    R.string.no,
                    R.string.close_profile,
                    CONFIRMATION_DIALOG_LEAVE_WTIHOUT_SAVE_ID)
            dialog.show(fragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    override fun loadingFinished(e: Exception?) {
        ProgressFragment.dismiss(fragmentManager)
        // loadingComplete is set only on success with a fragment present, so a failed load is
        // repeated after recreation instead of restoring an incomplete model.
        if (fragment != null && e == null) {
            loadingComplete = true
            fragment?.setViewModel(viewModel, true)
        } else {
            // A null exception here means the load succeeded but there is no fragment to show it
            // in.
            errorHandler.handleException(this, e ?: NullPointerException("the fragment was null"))
        }
    }

    override fun saveFinished(e: Exception?) {
        ProgressFragment.dismiss(this)
        if (e == null) {
            Toast.makeText(this, R.string.success_employee_data_save, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            showError(e)
        }
    }

    override fun applyFinished(applicationId: String?, applicationIndex: Int, e: Exception?) {
        ProgressFragment.dismiss(this)
        if (e == null) {
            Toast.makeText(this, R.string.toast_application_submitted, Toast.LENGTH_SHORT).show()
            val data = Intent()
            // The caller receives the applied list's ID and index through these keys with
            // RESULT_OK.
            data.putExtra(KEY_APPLICATION_ID, applicationId)
            data.putExtra(KEY_APPLICATION_INDEX, applicationIndex)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            showError(e)
        }
    }

    /**
     * Shows errors
     *
     * @param e The Exception that occurred
     */
    private fun showError(e: Exception) {
        // Validation errors are shown in the fragment next to the profile fields; a missing
        // fragment is reported to the error handler instead.
        if (e is EmployeeProfileBaseViewModel.ProfileValidException) {
            fragment?.showInvalidProfile(e)
                    ?: errorHandler.handleException(this, NullPointerException("the fragment was null"))
        }
    }

    override fun showError(@StringRes errorMessage: Int): String? {
        return HelperUtil.showErrorToast(this, errorMessage)
    }

    override fun requestPhoneNumberFromDevice() {
        //first we check that we have the authorisation to access the state of the phone
        if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission
            ActivityCompat.requestPermissions(this,
                    arrayOf(READ_PHONE_STATE),
                    PERMISSION_READ_STATE)

            // PERMISSION_READ_STATE is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        } else {
            //already has permission and can call the method directly.
            viewModel.phonePermissionGranted()
        }
    }

    /**
     * A denial or a cancelled request leaves the view model uninformed, so it never receives a
     * phone number from this request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        diLog.d(TAG, "called onRequestPermissionsResult")
        when (requestCode) {
            PERMISSION_READ_STATE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // At this point, we know the permission was granted. Tells the viewmodel.
                    viewModel.phonePermissionGranted()
                }
            }
        }
    }

    companion object {

        private const val TAG = "ApplicationPreviewActivity"
        /**
         * Must match the request code checked in onRequestPermissionsResult.
         */
        private const val PERMISSION_READ_STATE = 101
        private const val APPLICATION_PREVIEW_NOT_YET_SHOWN = "ApplicationPreviewActivityNotYetShownPreviewDialog"
        /**
         * These dialog IDs must stay distinct; onConfirmationButtonClicked uses them to tell the
         * dialogs apart.
         */
        private const val CONFIRMATION_DIALOG_IS_AVAILABLE_ID = "isAvailableConfirmationDialog"
        private const val CONFIRMATION_DIALOG_SHOW_APPLY_ID = "applyConfirmationDialog"
        private const val CONFIRMATION_DIALOG_LEAVE_WTIHOUT_SAVE_ID = "leaveWithoutSavingConfirmationDialog"
        private const val LOADING_COMPLETE = "loading_complete"

        private const val VIEW_MODEL_STATE = "view_model_state"

        /**
         * Public because the activity that started this one reads the result extras and sets the
         * job offer extras with these keys.
         */
        const val KEY_APPLICATION_ID = "applicationID"
        const val KEY_APPLICATION_INDEX = "applicationIndex"
        const val KEY_JOB_OFFER_ID = "jobOfferID"
        const val KEY_JOB_OFFER_INDEX = "jobOfferIndex"
    }

}
