package net.teldelix.hireme.employee

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import javax.inject.Inject
import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.databinding.ActivityTrackingTimeBinding
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.injection.EmployeeComponent
import net.teldelix.hireme.util.ui.ConfirmationButton
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity
import net.teldelix.hireme.util.ui.InvalidInputException
import net.teldelix.hireme.util.ui.InvalidInputType
import net.teldelix.hireme.util.ui.MainMenuHandler
import net.teldelix.hireme.util.ui.ProgressFragment
import org.parceler.Parcels

class TimeTrackingActivity : AppCompatActivity(), TimeTrackingView, ConfirmationDialogListenerActivity {
    /**
     * The binding to this activity's layout.
     */
    private lateinit var binding: ActivityTrackingTimeBinding

    /**
     * A loading indicator status.
     */
    private var loadingComplete :Boolean = false

    /**
     * A time tracking view model instance.
     */
    @Inject
    internal lateinit var viewModel: TimeTrackingViewModel

    /**
     * An error handler instance.
     */
    @Inject
    internal lateinit var errorHandler: DiErrorHandler

    /**
     * An authentication service instance.
     */
    @Inject
    internal lateinit var authenticationService: AuthenticationService

    /**
     * A main menu handler instance.
     */
    @Inject
    internal lateinit var mainMenuHandler: MainMenuHandler


    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection follows setContentView. On restore, the injected view model is replaced by the
        // unwrapped one, which is then injected separately.
        super.onCreate(savedInstanceState)

        // Inflate UI
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tracking_time)

        // Initiate injections
        employeeComponent.inject(this)

        // If restoring from rotation or other lifecycle event
        if (savedInstanceState != null) {
            // Unwrap the view model with Parceler
            viewModel = Parcels.unwrap(savedInstanceState.getParcelable(VIEW_MODEL_STATE))
            // When this is true, the application load at the end of onCreate is skipped, so a
            // successful load is not repeated after rotation.
            loadingComplete = savedInstanceState.getBoolean(LOADING_COMPLETE)

            // Manually inject the view model
            employeeComponent.inject(viewModel)
        }
        // If initializing state
        else {
            // Grab expected extras from intent
            val intent = intent
            // This is null if the extra is absent.
            val applicationID = intent.getStringExtra("applicationID")
            // This falls back to index 0 when the extra is missing.
            val objectIndex = intent.getIntExtra("objectIndex", 0)

            viewModel.applicationID = applicationID
            viewModel.objectIndex = objectIndex
        }

        // Hook ViewModel up to view
        viewModel.view = this
        // setView is called before binding so the view model can report back to this activity.
        binding.data = viewModel

        // Load app object if just initializing
        if (!loadingComplete) {
            // After a failed load the flag stays false, so a later recreation retries the load.
            viewModel.loadApplication()
        }

    }


    /* Confirm button has been clicked */
    @Suppress("UNUSED_PARAMETER")
    fun onConfirmButtonClicked(v: View) {
        viewModel.confirmationButtonClicked()
    }

    /**
     * Gets the current employee component.
     *
     * @return Employee component.
     */
    private val employeeComponent: EmployeeComponent
        get() = (application as App).component.componentController.employeeComponent

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Wrap the view model with Parceler and save instance state
        outState.putParcelable(VIEW_MODEL_STATE, Parcels.wrap<TimeTrackingViewModel>(viewModel))
        // This is paired with the restore in onCreate. Without it, every recreation would reload
        // the application.
        outState.putBoolean(LOADING_COMPLETE, loadingComplete)
    }


    // VIEW MODEL

    override fun getErrorHandler(): DiErrorHandler {
        return errorHandler
    }

    override fun showError(errorMessage:Int):String? {
        return HelperUtil.showErrorToast(this, errorMessage)
    }

    override fun loadingFinished(error: Exception?) {
        if (error == null) {
            // Only a successful load is recorded. The progress indicator is dismissed whatever the
            // outcome.
            loadingComplete = true
        }

        ProgressFragment.dismiss(fragmentManager)
    }

    override fun saveFinished(error: Exception?) {
        // The indicator is dismissed before finishing or showing field errors.
        ProgressFragment.dismiss(fragmentManager)

        if (error == null) {
            finish()
        }
        else if (error is InvalidInputException) {
            val type = error.type

            if (type == InvalidInputType.START_TIME_NOT_SET) {
                binding.startTimePicker.error = getString(InvalidInputType.START_TIME_NOT_SET.labelResource)
            }
            else if (type == InvalidInputType.END_TIME_NOT_SET) {
                binding.endTimePicker.error = getString(InvalidInputType.END_TIME_NOT_SET.labelResource)
            }
            else if (type == InvalidInputType.END_BEFORE_START) {
                // The ordering error cannot be blamed on one field, so both pickers are marked.
                binding.endTimePicker.error = getString(InvalidInputType.END_BEFORE_START.labelResource)
                binding.startTimePicker.error = getString(InvalidInputType.END_BEFORE_START.labelResource)
            }
            else if (type == InvalidInputType.BREAK_EXTENDS_LOGGED_TIME) {
                // A break longer than the logged span involves all three pickers.
                binding.endTimePicker.error = getString(InvalidInputType.BREAK_EXTENDS_LOGGED_TIME.labelResource)
                binding.startTimePicker.error = getString(InvalidInputType.BREAK_EXTENDS_LOGGED_TIME.labelResource)
                binding.breakPicker.setError(getString(InvalidInputType.BREAK_EXTENDS_LOGGED_TIME.labelResource))
            }
            else if (type == InvalidInputType.INCORRECT_BREAK_SET) {
                binding.breakPicker.setError(getString(InvalidInputType.INCORRECT_BREAK_SET.labelResource))
            }
            else {
                // Any other validation type, including BREAK_NOT_SET, lands here with the
                // BREAK_NOT_SET label.
                binding.breakPicker.setError(getString(InvalidInputType.BREAK_NOT_SET.labelResource))
            }
        }
        else {
            // Errors other than validation errors only produce a generic toast, and the returned
            // string is ignored.
            showError(R.string.error_save)
        }
    }

    override fun showProgressFragment() {
        ProgressFragment.show(this)
    }


    // ACTION BAR

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        // Returning true shows the inflated menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The shared employee menu is offered the item first. Home and other items are handled
        // only if it does not consume the item.
        return if (mainMenuHandler.handleMainMenuEmployee(this, item)) {
            true
        }
        else {
            val id = item.itemId
            when (id) {
                // Back/Home button (up)
                android.R.id.home -> {
                    onBackPressed()
                    true
                }

                else -> super.onOptionsItemSelected(item)
            }

        }

    }

    override fun onBackPressed() {
        // Check for changed state
        if (viewModel.editable) {
            // Check for data on form
            // TODO why is this true here on first application visit??
            if (binding.startTimePicker.dateTime == null && binding.endTimePicker.dateTime == null) {
                // With both pickers empty there is nothing to lose, so the activity closes without
                // a prompt.
                super.onBackPressed()
            }
            // Prompt user about data
            else {
                // The dialog id is checked in onConfirmationButtonClicked to tell this prompt
                // apart from others.
                val fragment = ConfirmationDialogFragment.newInstance(R.string.leave_without_saving_employee, R.string.yes, R.string.no, R.string.close_time_tracking_menu, CONFIRMATION_DIALOG_PROFILE_CHANGED_ID)
                fragment.show(fragmentManager)
            }
        } else {
            // In-active user...  Ignore changed state
            super.onBackPressed()
        }
    }


    // CONFIRMATION DIALOG HANDLER

    override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
        // Calling super skips this class's onBackPressed, so the unsaved-data prompt is not shown
        // again. Only the positive button for this dialog leaves.
        if (which == ConfirmationButton.POSITIVE && CONFIRMATION_DIALOG_PROFILE_CHANGED_ID == dialogId) {
            // Ignore changed state
            super.onBackPressed()
        }
    }


    companion object {

        /**
         * A TAG for logging and errors.
         */
        private const val TAG = "TimeTrackingActivity"

        /**
         * A parcel key to get/set the current ViewModel state.
         */
        private const val VIEW_MODEL_STATE = "viewModelState"

        /**
         * A parcel key to get/set the current loading indicator status.
         */
        private const val LOADING_COMPLETE = "isLoadingComplete"


        /**
         * A changed state confirmation dialog ID.
         */
        private const val CONFIRMATION_DIALOG_PROFILE_CHANGED_ID = "profileChangedTimeTrackingConfirmationDialog"
    }
}
