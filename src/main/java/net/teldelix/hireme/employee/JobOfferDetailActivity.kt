/*
 * Shows one job offer to an employee and lets them apply, reject the offer, cancel a pending
 * application, track time, chat with the employer, call, share or report the offer. onCreate takes
 * a job offer id or an application id from the saved state or the launching intent, and
 * loadJobOfferAndApplication resolves it to an object, first from the current employee's local
 * lists and otherwise from the backend. Every load ends in fillInterface, which passes the offer
 * and application to the detail fragment and switches the application button, reject button and
 * track-time menu item to match the application's state. The application and jobOffer fields are
 * the shared state that every button handler and the push receiver read. A fresh fingerprint
 * object per load lets only the latest load's callback apply its result.
 */
package net.teldelix.hireme.employee

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

import java.util.Date

import javax.inject.Inject

import net.teldelix.hireme.AdjustHandler
import net.teldelix.hireme.App
import net.teldelix.hireme.PushBroadcastReceiver
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Chat
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.data.JobOffer
import net.teldelix.hireme.data.NotLoggedInException
import net.teldelix.hireme.data.ParseApplication
import net.teldelix.hireme.services.ApiService
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.services.LiveChatService
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.MyLog
import net.teldelix.hireme.util.ShareUtil
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverGetCallback
import net.teldelix.hireme.util.ui.ChatActivity
import net.teldelix.hireme.util.ui.ConfirmationButton
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity
import net.teldelix.hireme.util.ui.EnterDataDialogFragment
import net.teldelix.hireme.util.ui.ErrorDialogFragment
import net.teldelix.hireme.util.ui.JobOfferDetailFragment
import net.teldelix.hireme.util.ui.MainMenuHandler
import net.teldelix.hireme.util.ui.ProgressFragment

/**
 * Implements ConfirmationDialogListenerActivity so the reject confirmation dialog can report its
 * button back through onConfirmationButtonClicked.
 */
class JobOfferDetailActivity : AppCompatActivity(), ConfirmationDialogListenerActivity {

    /**
     * Injected by the employee component in onCreate, so none of these lateinit services may be
     * used before that inject call.
     */
    @JvmSuppressWildcards @Inject internal lateinit var apiService: ApiService
    @JvmSuppressWildcards @Inject internal lateinit var authenticationService: AuthenticationService
    @JvmSuppressWildcards @Inject internal lateinit var chatService: LiveChatService
    @JvmSuppressWildcards @Inject internal lateinit var adjustHandler: AdjustHandler
    @JvmSuppressWildcards @Inject internal lateinit var errorHandler: DiErrorHandler
    @JvmSuppressWildcards @Inject internal lateinit var mainMenuHandler: MainMenuHandler
    @JvmSuppressWildcards @Inject internal lateinit var flavorService: FlavorService

    /**
     * Options menu handed to onCreateOptionsMenu; it stays null until the menu is built, which is
     * why trackMenuItem can return null.
     */
    private var menu: Menu? = null
    /**
     * Cached track-time menu item, looked up lazily by trackMenuItem.
     */
    private var menuItem: MenuItem? = null
    /**
     * Id of the offer to show; once an application is loaded, it is overwritten with that
     * application's offer id.
     */
    private var jobOfferID: String? = null
    /**
     * Loaded application, or null when the employee has not applied; applied() is just a null
     * check on this field.
     */
    private var application: ParseApplication? = null
    /**
     * Id of the application to show; when it is set, it takes precedence over jobOfferID in
     * loadJobOfferAndApplication.
     */
    private var applicationID: String? = null
    private var jobOffer: JobOffer? = null
    /**
     * Passed alongside the id to the local findById lookups and to the activities started from
     * here; it defaults to 0 when absent.
     */
    private var objectIndex: Int = 0
    /**
     * Identity token replaced on every load; cloud callbacks keep the value they saw and compare
     * it by reference before using their result.
     */
    private var fingerprint: Any? = null

    // listens to new push notifications - in this case we want to change the button accordingly
    private val pushReceiver = object : BroadcastReceiver() {
        // Only status-change pushes reach this receiver, because the filter built in onResume
        // matches only that broadcast.
        override fun onReceive(context: Context, intent: Intent) {
            val applicationID = intent.getStringExtra("applicationID")
            MyLog.v(TAG, "received push for application id " + applicationID)
            // we only care about applications relative to the current job offer
            val app = application
            // A push about some other application, or one that arrives while no application is
            // loaded, falls through and changes nothing here.
            if (app != null && applicationID != null && applicationID == app.objectId) {
                MyLog.v(TAG, "application shown here, updating UI and blocking notification")
                // change the interface to lead to canceling the application (or tracking time)
                setApplicationActions(app)
                // also notify the detail fragment so the status can be set on the card as
                // well (and block push notification as we are already showing the status to
                // the user)
                val fragment = detailFragment
                if (fragment != null) {
                    // The new status comes from the push extras; a push without "newStatus" sends
                    // 0 to the fragment.
                    fragment.updateApplicationStatus(
                            intent.getIntExtra("newStatus", 0))
                } else {
                    ErrorHandler.logException(
                            NullPointerException("the activity was open but the jobOfferDetailFragment was null"))
                }
                // show a toast if the application was accepted
                if (app.isSuccess) {
                    Toast.makeText(this@JobOfferDetailActivity, R.string.application_status_success,
                            Toast.LENGTH_SHORT).show()
                }
                // also fetch application in case something else needs to change
                app.fetchInBackground(
                        object : LegacyCleverGetCallback<ParseApplication>("Fetching application failed") {
                            override fun doneNoError(result: ParseApplication) {
                                // nothing else to do
                            }
                        })
                // Sets the shared flag only for pushes that matched the shown application, so
                // pushes about other applications are still shown as notifications.
                PushBroadcastReceiver.showPushNotification = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These literal keys match KEY_APPLICATION_ID, KEY_JOB_OFFER_ID and KEY_OBJECT_INDEX,
        // which onCreate uses to read the values back.
        outState.putString("applicationID", applicationID)
        outState.putString("jobOfferID", jobOfferID)
        outState.putInt("objectIndex", objectIndex)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        MyLog.v(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        // Saved state wins over the intent, so after recreation the activity shows what it last
        // loaded, including an application created here after launch.
        if (savedInstanceState != null) {
            // we are trying to reopen after a cold start
            jobOfferID = savedInstanceState.getString(KEY_JOB_OFFER_ID)
            applicationID = savedInstanceState.getString(KEY_APPLICATION_ID)
            objectIndex = savedInstanceState.getInt(KEY_OBJECT_INDEX, 0)
            MyLog.d(TAG, "job " + jobOfferID + "  appl. " + applicationID)
        } else {
            // retrieve info from activity intent
            val intent = intent
            applicationID = intent.getStringExtra(KEY_APPLICATION_ID)
            jobOfferID = intent.getStringExtra(KEY_JOB_OFFER_ID)
            objectIndex = intent.getIntExtra(KEY_OBJECT_INDEX, 0)
        }

        // inject ourselves
        (getApplication() as App).component.componentController.employeeComponent.inject(this)
        // The layout must contain the job_offer_detail_fragment that detailFragment looks up;
        // fillInterface only logs an error when the fragment is missing.
        setContentView(R.layout.activity_job_offer_detail)
        // load the job offer
        loadJobOfferAndApplication()
    }

    override fun onResume() {
        super.onResume()
        // ping the detail fragment if the status has changed in the meantime
        val fragment = detailFragment
        val app = application
        if (fragment != null && app != null) {
            fragment.updateApplicationStatus(app.status)
        }
        // register a new BroadcastReceiver here so we only listen when we are in the activity
        val filter = IntentFilter(
                PushBroadcastReceiver.getPushReceivedBroadcastIntentID(PushBroadcastReceiver.PUSH_TYPE_APPLICATION_STATUS_CHANGED))
        // Unregistering first keeps a resume that follows a pause without a stop from registering
        // the same receiver a second time, which would deliver each push twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver)
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onResume, so pushes are only handled while the activity
        // is at least started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver)
    }

    /**
     * Picks the application path when an application id exists, otherwise the job offer path, and
     * closes the activity when neither id is set. For example, after returning from
     * ApplicationPreviewActivity with an application id, this reloads through setApplicationFromID
     * and the older offer-only callback is ignored.
     */
    private fun loadJobOfferAndApplication() {
        // a new fingerprint makes callbacks of earlier loads ignore their results
        fingerprint = Any()
        // do we have an application id?
        val app = applicationID
        if (app != null) {
            // yes, we got one. great!
            setApplicationFromID(app)
        } else {
            // we do not have an application id.
            // do we have a job offer ID instead?
            val jo = jobOfferID
            if (jo != null) {
                setJobOfferFromID(jo)
            } else {
                // something is wrong. we do not have an object to show.
                MyLog.e(TAG, "no job offer or application set")
                finish()
            }
        }
    }

    /**
     * Resolves an offer id to an object, preferring the employee's locally held open offers and
     * otherwise querying the backend behind a progress indicator.
     */
    private fun setJobOfferFromID(jobOfferID: String) {
        // try to get the job offer from the local job offers first in case we have that object saved locally
        val jo = try {
            authenticationService.currentUser?.employee?.openJobOffers?.findById(
                    jobOfferID, objectIndex)
        } catch (npe: NullPointerException) {
            errorHandler.logException(npe)
            null
        }
        if (jo != null) {
            // we already have the job offer, sir!
            MyLog.d(TAG, "using preloaded job offer")
            setJobOffer(jo)
        } else {
            // we need to get the job offer from the cloud now.
            MyLog.d(TAG, "loading job offer from cloud")
            ProgressFragment.show(fragmentManager)
            MyLog.d(TAG, "getting job offer '$jobOfferID' from cloud")
            val query = apiService.getQuery(JobOffer::class.java)
            // Requests the company field together with the offer so it is available when the
            // detail fragment is filled.
            query.include("company")
            query.getInBackground(jobOfferID, object : LegacyCleverGetCallback<JobOffer>(this, R.string.error_retrieve_job_offer) {
                // the fingerprint at the time of the request; results of outdated loads are ignored
                private val myLock = fingerprint

                override fun doneNoError(result: JobOffer) {
                    // A result from a load that has since been superseded is dropped here, so a
                    // slow response cannot overwrite newer state.
                    if (myLock === fingerprint) {
                        setJobOffer(result)
                    }
                }
            })
        }
    }

    /**
     * Shows an offer without an application; clearing application makes applied() false, so
     * fillInterface presents the apply interface.
     */
    private fun setJobOffer(jobOffer: JobOffer) {
        application = null
        this.jobOffer = jobOffer
        // mark job offer as seen
        val args = HashMap<String, String?>()
        args.put("jobId", jobOffer.objectId)
        // Tells the backend the offer was seen; the result is ignored, and any failure is handled
        // by the callback's error handling with the given message.
        apiService.callFunctionInBackground("markJobOfferSeen", args,
                object : LegacyCleverFunctionCallback<Any>("marking offer as seen failed") {
                    override fun doneNoError(result: Any) {
                        // ok :)
                    }
                })
        fillInterface()
    }

    /**
     * Same local-first strategy as setJobOfferFromID, but for applications; here an NPE from the
     * lookup goes to handleException with the activity rather than only being logged.
     */
    private fun setApplicationFromID(applicationID: String) {
        // try to get the application from the local applications first in case we have that object saved locally
        val app = try {
            authenticationService.currentUser?.employee?.applications?.findById(
                    applicationID, objectIndex)
        } catch (npe: NullPointerException) {
            errorHandler.handleException(this@JobOfferDetailActivity, npe)
            null
        }
        if (app != null) {
            // we already have the application, sir!
            MyLog.d(TAG, "using preloaded application")
            setApplication(app)
        } else {
            MyLog.d(TAG, "loading application from cloud")
            ProgressFragment.show(fragmentManager)
            ParseApplication.getInBackground(applicationID, object : LegacyCleverGetCallback<ParseApplication>(this, R.string.error_retrieve_application) {
                // the fingerprint at the time of the request; results of outdated loads are ignored
                private val myLock = fingerprint

                override fun doneNoError(result: ParseApplication) {
                    if (myLock === fingerprint) {
                        setApplication(result)
                    }
                }
            })
        }
    }

    /**
     * The offer is taken from the application, so jobOffer and jobOfferID stay consistent with it;
     * if the application has no offer, jobOffer becomes null and fillInterface reports an unknown
     * error.
     */
    private fun setApplication(application: ParseApplication) {
        // application was loaded
        this.application = application
        val offer = application.jobOffer
        jobOffer = offer
        if (offer != null) {
            jobOfferID = offer.objectId
        }
        fillInterface()
    }

    /**
     * Common end point of every load; it dismisses the progress indicator shown by the cloud
     * paths, records a job-seen tracking event and then updates the fragment and buttons from the
     * current state.
     */
    private fun fillInterface() {
        ProgressFragment.dismiss(fragmentManager)
        MyLog.v(TAG, "filling interface")
        // track job seen
        val adjEvent = AdjustEvent("p1azdn")
        adjEvent.addPartnerParameter("ea", "jobSeen")
        // The event is sent even when jobOffer is null, in which case the offer id parameter is
        // null.
        adjEvent.addPartnerParameter("el", jobOffer?.objectId)
        adjEvent.addPartnerParameter("ec", "jobs")
        Adjust.trackEvent(adjEvent)
        val offer = jobOffer
        if (offer == null) {
            errorHandler.handleException(this, NullPointerException(), R.string.error_unknown)
            MyLog.e(TAG, "job offer is null in fillInterface.")
        } else {
            val detailFragment = detailFragment
            if (detailFragment != null) {
                // first fill the fragment
                detailFragment.setJobOffer(offer)
                // how to present application state to the user?
                if (applied()) {
                    // we have already applied, show the cancel interface / time tracking interface as necessary
                    enableApplicationDetails()
                } else {
                    // we have not applied yet, so there is no time to track
                    val item = trackMenuItem
                    if (item != null) {
                        item.isVisible = false
                    }
                }
            } else {
                MyLog.e(TAG, "fillInterface called while there was no detailFragment")
            }
        }
    }

    /**
     * Looks the menu item up once and caches it. Before the menu exists, it returns null and
     * leaves the cache empty, so a later call can still find the item.
     */
    private val trackMenuItem: MenuItem?
        get() {
            if (menuItem == null) {
                menuItem = menu?.findItem(R.id.action_track_time)
            }
            return menuItem
        }

    /**
     * Report and share are only added outside the enterprise flavor, while main, track-time and
     * call-company are always inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        if (!flavorService.isEnterprise) {
            inflater.inflate(R.menu.menu_report, menu)
            inflater.inflate(R.menu.menu_share, menu)
        }
        inflater.inflate(R.menu.menu_track_time, menu)
        this.menu = menu
        val app = application
        val item = trackMenuItem
        if (item != null) {
            // Mirrors setApplicationActions for the case where the menu is built after the
            // application has loaded. For example, a successful application whose offer started
            // yesterday with trackTime true makes the item visible, while a null trackTime or a
            // future start time hides it.
            item.isVisible =
                    (app != null
                            && app.isSuccess
                            && (app.jobOffer?.startTime?.before(Date()) ?: false)
                            && (app.jobOffer?.trackTime ?: false))
        }
        inflater.inflate(R.menu.menu_call_company, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The shared main-menu handler gets the first chance at every item, so it takes
            // precedence over the cases below.
            mainMenuHandler.handleMainMenuEmployee(this, item) -> return true
            item.getItemId() == android.R.id.home -> {
                onBackPressed()
                return true
            }
            item.getItemId() == R.id.action_call_company -> {
                onCallButtonClicked()
                return true
            }
            item.getItemId() == R.id.action_report -> {
                // The dialog gets the offer currently shown; if none is loaded yet, its submit
                // shows an unknown-error toast instead of reporting.
                val rjof = ReportJobOfferDialogFragment()
                rjof.jobOffer = jobOffer
                rjof.show(fragmentManager, "ReportJobOfferDialogFragment")
                return true
            }
            item.getItemId() == R.id.action_share -> {
                onShareButtonClicked()
                return true
            }
            item.getItemId() == R.id.action_track_time -> {
                onTrackButtonClicked()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing while no offer is loaded. Otherwise, title, location and formatted start time
     * fill the share format string, which is then embedded in the share text.
     */
    fun onShareButtonClicked() {
        val offer = jobOffer
        if (offer != null) {
            val shareString = String.format(
                    resources.getString(R.string.share_job_offer_format),
                    *arrayOf(offer.title, offer.locationName,
                            DateUtil.formatDateWithTime(this, offer.startTime)))
            val text = resources.getString(R.string.share_text_jobOffer, shareString)
            val intent = ShareUtil.getShareIntent(text,
                    resources.getString(R.string.share_subject_jobOffer),
                    resources.getString(R.string.share_chooser_jobOffer), packageManager)
            startActivity(intent)
        }
    }

    /**
     * Time tracking receives the application id and index, so it is only meaningful once an
     * application is loaded.
     */
    fun onTrackButtonClicked() {
        val intent = Intent(this, TimeTrackingActivity::class.java)
        intent.putExtra(KEY_APPLICATION_ID, applicationID)
        intent.putExtra(KEY_OBJECT_INDEX, objectIndex)
        startActivity(intent)
    }

    /**
     * Looked up on each access through the framework fragment manager, not cached, so it returns
     * null whenever the fragment is not attached.
     */
    private val detailFragment: JobOfferDetailFragment?
        get() = fragmentManager.findFragmentById(R.id.job_offer_detail_fragment) as JobOfferDetailFragment?

    private fun enableApplicationDetails() {
        MyLog.v(TAG, "enabling application handles")
        // we need the application's info and the application button so we can see and cancel the application
        val app = application
        if (app != null && (app.isSuccess || app.status == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED)) {
            // we got it, let's use it
            setApplicationActions(app)
        } else {
            // the application is still pending, so it can be cancelled
            val applyButton = findViewById(R.id.application_button) as Button
            applyButton.setText(R.string.cancel_application)
            findViewById<View>(R.id.reject_button).visibility = View.INVISIBLE
            val item = trackMenuItem
            if (item != null) {
                item.isVisible = false
            }
        }
        val frag = detailFragment
        if (frag != null) {
            frag.setApplication(application)
        }
    }

    /**
     * A rejected application leaves no buttons. Any other status turns the main button into track
     * time and hides reject, then shows the button and menu item only when the offer's start time
     * is in the past and trackTime is true. For example, a start time of tomorrow, or a null start
     * time, hides both.
     */
    private fun setApplicationActions(app: ParseApplication) {
        if (app.status == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED) {
            // the job is completed, so there are no actions left
            removeApplicationActions()
            val item = trackMenuItem
            if (item != null) {
                item.isVisible = false
            }
        } else {
            val applyButton = findViewById(R.id.application_button) as Button
            applyButton.setText(R.string.track_time)
            findViewById<View>(R.id.reject_button).visibility = View.INVISIBLE
            // if this job has an start date that is in the past, show the track time button
            val itemTA = app.jobOffer?.startTime
            val item = if (itemTA != null && itemTA.before(Date())) {
                app.jobOffer?.trackTime ?: false
            } else {
                false
            }
            if (item) {
                // there IS a start time, and it is in the past. so, we show the track time button
                findViewById<View>(R.id.application_button).visibility = View.VISIBLE
                val item1 = trackMenuItem
                if (item1 != null) {
                    item1.isVisible = true
                }
            } else {
                // the start time is in the future or unknown, so there is no time to track yet
                findViewById<View>(R.id.application_button).visibility = View.INVISIBLE
                val item1 = trackMenuItem
                if (item1 != null) {
                    item1.isVisible = false
                }
            }
        }
    }

    /**
     * Hides both action buttons; it is used for rejected applications, although its log text
     * speaks of success.
     */
    private fun removeApplicationActions() {
        MyLog.d(TAG, "application successful. hide cancel button")
        // there is no cancel button anymore, and also no reject button
        findViewById<View>(R.id.application_button).visibility = View.INVISIBLE
        findViewById<View>(R.id.reject_button).visibility = View.INVISIBLE
    }

    /**
     * Restores the not-yet-applied state after a withdrawal, relabelling both buttons and clearing
     * the application from the fragment.
     */
    private fun enableApplyHandles() {
        val applyButton = findViewById(R.id.application_button) as Button
        applyButton.setText(R.string.apply)
        val rejectButton = findViewById(R.id.reject_button) as Button
        rejectButton.setText(R.string.reject)
        rejectButton.visibility = View.VISIBLE
        val fragment = detailFragment
        if (fragment != null) {
            fragment.setApplication(null)
        } else {
            ErrorHandler.logException(
                    NullPointerException("the activity was open but the jobOfferDetailFragment was null"))
        }
    }

    private fun applied(): Boolean {
        return application != null
    }

    /**
     * Wired as a view click handler; it only opens the confirmation dialog, and the actual
     * rejection happens in onConfirmationButtonClicked.
     */
    fun rejectButtonClicked(view: View?) {
        val frag = ConfirmationDialogFragment.newInstance(R.string.confirm_reject_offer, R.string.yes,
                android.R.string.cancel, R.string.confirm_reject_offer_title, CONFIRMATION_DIALOG_REJECT_ID)
        frag.show(fragmentManager)
    }

    /**
     * Only a positive answer from the dialog with the reject id triggers anything; cancel, or any
     * other dialog id, is ignored.
     */
    override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
        if (which == ConfirmationButton.POSITIVE) {
            // set up an on success function that makes the application return
            if (CONFIRMATION_DIALOG_REJECT_ID == dialogId) {
                ProgressFragment.show(this)
                val args = HashMap<String, String?>()
                args.put("jobId", jobOffer?.objectId)
                // The backend returns an application object for the rejection, which is added to
                // the employee's local applications before the activity closes. Closing happens
                // even if the user or employee is missing, which is then only logged.
                apiService.callFunctionInBackground("rejectJobOffer", args, object : LegacyCleverFunctionCallback<ParseApplication>(this, R.string.error_reject_offer) {
                    override fun doneNoError(result: ParseApplication) {
                        val user = authenticationService.currentUser
                        if (user != null) {
                            val employee = user.employee
                            if (employee != null) {
                                employee.addApplication(result)
                            } else {
                                errorHandler.logException(NullPointerException())
                            }
                        } else {
                            errorHandler.logException(NotLoggedInException())
                        }
                        finish()
                    }
                })
            }
        }
    }

    /**
     * Three outcomes: with no application, it opens the apply preview for a result; with an
     * accepted application, it opens time tracking; with a pending or rejected application, it
     * withdraws it.
     */
    fun applicationButtonClicked(view: View?) {
        if (!applied()) {
            // the button should enable the apply screen
            val intent = Intent(this, ApplicationPreviewActivity::class.java)
            intent.putExtra(KEY_JOB_OFFER_ID, jobOfferID)
            intent.putExtra("jobOfferIndex", objectIndex)
            startActivityForResult(intent, REQUEST_CODE_APPLICATION)
        } else {
            val app = application
            if (app?.isSuccess ?: false) {
                onTrackButtonClicked()
            } else {
                cancelApplication()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data from the apply preview is handled. A result
        // without an application id leaves the current state untouched.
        if (requestCode == REQUEST_CODE_APPLICATION && resultCode == Activity.RESULT_OK && data != null) {
            // retrieve application from intent
            applicationID = data.getStringExtra(KEY_APPLICATION_ID)
            if (applicationID != null) {
                MyLog.v(TAG, "received application as a result")
                // The preview returns its index under "applicationIndex", not KEY_OBJECT_INDEX.
                objectIndex = data.getIntExtra("applicationIndex", 0)
                loadJobOfferAndApplication()
            }
        }
    }

    /**
     * Withdraws the loaded application on the backend. On success, it removes it from the
     * employee's local data and returns the screen to the apply state.
     */
    private fun cancelApplication() {
        MyLog.v(TAG, "cancel application")
        ProgressFragment.show(fragmentManager)
        try {
            // this cancels the application
            val args = HashMap<String, String?>()
            args.put("applicationId", application?.objectId)
            apiService.callFunctionInBackground("withdrawApplication", args, object : LegacyCleverFunctionCallback<Any>(this, R.string.error_application_cancel) {
                override fun doneNoError(result: Any) {
                    // The progress indicator is dismissed before the local bookkeeping, so it goes
                    // away even if that bookkeeping only logs an error.
                    dismissProgressFragment()
                    MyLog.v(TAG, "removed application")
                    val user = authenticationService.currentUser
                    if (user != null) {
                        val employee = user.employee
                        val app = application
                        if (employee != null && app != null) {
                            employee.cancelApplication(app)
                        } else {
                            errorHandler.logException(NullPointerException(
                                    "employee was null: " + (employee == null) + ", application was null: " + (app == null)))
                        }
                    } else {
                        errorHandler.logException(NotLoggedInException())
                    }
                    // Clearing both fields makes applied() false and keeps a later reload from
                    // picking the withdrawn application again.
                    application = null
                    applicationID = null
                    enableApplyHandles()
                }
            })
        } catch (npe: NullPointerException) {
            // An NPE while starting the request is handled here, so the progress indicator shown
            // above does not stay on screen.
            ProgressFragment.dismiss(fragmentManager)
            errorHandler.handleException(this, npe)
        }
    }

    /**
     * Records a call tracking event, then opens the dialer with the offer's phone number rather
     * than placing the call directly.
     */
    private fun onCallButtonClicked() {
        val offer = jobOffer
        if (offer != null) {
            val adjEvent = AdjustEvent("j69bf6")
            adjEvent.addPartnerParameter("ea", "call")
            adjEvent.addPartnerParameter("el", offer.objectId)
            adjEvent.addPartnerParameter("ec", "jobs")
            adjustHandler.trackEvent(adjEvent)
            val phoneUri = Uri.parse("tel:" + offer.phone)
            val dialIntent = Intent(Intent.ACTION_DIAL, phoneUri)
            // Checking resolveActivity first means that devices without a dialer get an error
            // dialog instead of a failed startActivity.
            if (dialIntent.resolveActivity(packageManager) != null) {
                startActivity(dialIntent)
            } else {
                val errorDialogFragment = ErrorDialogFragment(
                        getString(R.string.error_callaction_unavailable))
                errorDialogFragment.show(fragmentManager)
            }
        } else {
            errorHandler.handleException(this@JobOfferDetailActivity, NullPointerException(),
                    R.string.error_unknown)
        }
    }

    /**
     * Fetches the employer if needed, opens or creates the chat with the employer's user through
     * the chat service, records a chat tracking event and then opens ChatActivity. A missing
     * offer, employer or user id ends the chain without any message.
     */
    fun onChatButtonClicked(view: View?) {
        val offer = jobOffer
        if (offer != null) {
            val employer = offer.employer
            if (employer != null) {
                employer.fetchIfNeededInBackground(object : LegacyCleverGetCallback<Employer>(this, R.string.error_unknown) {
                    override fun doneNoError(result: Employer) {
                        // can be null but should always be set
                        val ID = result.userId
                        if (ID != null) {
                            chatService.getChatFor(ID, object : LegacyCleverFunctionCallback<Chat>(this) {
                                override fun doneNoError(result: Chat) {
                                    // track chat initiated
                                    val adjEvent = AdjustEvent("ym2006")
                                    adjEvent.addPartnerParameter("ea", "initiateChat")
                                    adjEvent.addPartnerParameter("el", offer.objectId)
                                    adjEvent.addPartnerParameter("ec", "jobs")
                                    adjustHandler.trackEvent(adjEvent)
                                    // open the chat
                                    startChatActivity(result.objectId)
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    internal fun startChatActivity(ID: String) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("chatId", ID)
        startActivity(intent)
    }

    /**
     * Dialog for reporting the shown offer with free text. The owning activity sets jobOffer
     * before showing it.
     */
    class ReportJobOfferDialogFragment : EnterDataDialogFragment<EditText>() {
        internal var jobOffer: JobOffer? = null

        @StringRes
        override fun getTitleResource() = R.string.report_job_offer_title

        @StringRes
        override fun getPositiveButtonLabelResource() = R.string.action_report

        @LayoutRes
        override fun getViewResource() = R.layout.report_offer_edit_text

        @StringRes
        override fun getMessageResource() = R.string.confirm_report_offer

        /**
         * Empty text sets an error on the field and keeps the dialog open. Any other text reports
         * the offer, shows a role-dependent success toast when the dialog is still attached to an
         * activity, and dismisses the dialog.
         */
        override fun onSubmitClick(rootView: EditText) {
            val text = rootView.text
            if (text == null || text!!.length == 0) {
                rootView.error = getString(R.string.report_job_offer_text_hint_short)
            } else {
                if (jobOffer != null) {
                    jobOffer!!.report(text.toString())
                    if (activity != null) {
                        Toast.makeText(activity, StringUtil.getStringResByRole(R.string.report_success_employee, R.string.report_success_employer), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.error_unknown, Toast.LENGTH_SHORT).show()
                    }
                }
                dismiss()
            }
        }
    }

    companion object {
        /**
         * These keys are shared with the activities that start this one and with the activities
         * started from here, so they must match on both sides.
         */
        const val KEY_JOB_OFFER_ID = "jobOfferID"
        const val KEY_APPLICATION_ID = "applicationID"
        const val KEY_OBJECT_INDEX = "objectIndex"
        /**
         * Identifies the apply preview result in onActivityResult.
         */
        private const val REQUEST_CODE_APPLICATION = 104
        /**
         * Ties the reject confirmation dialog to its handling in onConfirmationButtonClicked.
         */
        private val CONFIRMATION_DIALOG_REJECT_ID = "rejectOfferConfirmationDialog"
        private val TAG = "JobOfferDetailActivity"
    }
}
