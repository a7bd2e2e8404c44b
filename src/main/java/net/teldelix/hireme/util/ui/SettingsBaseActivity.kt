/*
 * Builds a settings screen: the activity hosts a preference fragment made from a preferences file
 * name and an XML resource. The fragment wires each preference to an action: opening links,
 * sharing, changing the password, deleting the account, linking Facebook, and toggling analytics
 * and newsletter subscription. The activity adds the fragment under a fixed tag and finds it again
 * by that tag to forward activity results and confirmation-dialog clicks, so the fragment does the
 * real work. Both classes inject their dependencies from the app's user component in onCreate,
 * before any listener runs.
 */
package net.teldelix.hireme.util.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.preference.SwitchPreference
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import com.parse.DeleteCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.SaveCallback

import javax.inject.Inject

import net.teldelix.hireme.AdjustHandler
import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.data.NotLoggedInException
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.AccountUtil
import net.teldelix.hireme.util.ActivityUtil
import net.teldelix.hireme.util.Analytics
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.ShareUtil
import net.teldelix.hireme.util.UserPreferences
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback

/**
 * Subclasses call addSettingsFragment with their own preferences file and resource; everything
 * else here only forwards events to that fragment or handles the menu.
 */
abstract class SettingsBaseActivity : AppCompatActivity(), ConfirmationDialogListenerActivity {
    /**
     * Set by the injection in onCreate; using it before that throws, because it is lateinit.
     */
    @Inject
    internal lateinit var mainMenuHandler: MainMenuHandler

    /**
     * Each call builds a new fragment that replaces the current content view, under FRAGMENT_TAG;
     * onActivityResult and onConfirmationButtonClicked rely on that tag to reach it.
     */
    protected fun addSettingsFragment(prefs: UserPreferences, preferencesResource: Int) {
        fragmentManager.beginTransaction()
                .replace(android.R.id.content,
                        SettingsFragment.newInstance(prefs.preferencesFile, preferencesResource), FRAGMENT_TAG)
                .commit()
    }

    /**
     * Results of activities started from here land on the activity, so they are passed on to the
     * fragment, which hands them to ParseFacebookUtils; if no fragment was added, nothing is
     * forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The up arrow this enables is handled in onOptionsItemSelected as a back press.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (application as App).component.componentController.userComponent.inject(this)
    }

    /**
     * Order matters: home is caught first, then the main menu handler gets a chance (true means it
     * consumed the item), and only then the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            mainMenuHandler.handleMainMenu(this, item) -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returning true shows the menu; every settings screen gets the logout menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_logout, menu)
        return true
    }

    override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
        // Forward dialog results to the settings fragment
        val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
        // The dialog reports to the activity, so the click reaches the fragment only through this
        // check; SettingsFragment implements the interface, so its clicks always pass.
        if (fragment is ConfirmationDialogListenerActivity) {
            fragment.onConfirmationButtonClicked(which, dialogId)
        }
    }

    /**
     * Reads its preferences file name and XML resource from the arguments set by newInstance, then
     * attaches click and change listeners by preference key.
     */
    class SettingsFragment : PreferenceFragment(), ConfirmationDialogListenerActivity {
        @Inject
        internal lateinit var log: DiLog

        @Inject
        internal lateinit var authenticationService: AuthenticationService

        @Inject
        internal lateinit var errorHandler: DiErrorHandler

        @Inject
        internal lateinit var flavorService: FlavorService

        /**
         * Returns true so a click listener can return its result directly, marking the click as
         * handled.
         */
        private fun openLink(@StringRes uriResource: Int): Boolean {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(uriResource))))
            return true
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Load the preferences from an XML resource
            // Also, inject the dependencies

            (activity?.application as? App)?.component?.componentController?.userComponent?.inject(this)

            // The arguments must come from newInstance; a fragment created another way has none
            // and the reads below fail.
            val args = arguments
            // Set before inflating so the preferences read and write the named file instead of the
            // default one.
            preferenceManager.sharedPreferencesName = args.getString(KEY_PREFERENCES_FILE)
            addPreferencesFromResource(args.getInt(KEY_PREFERENCES_RESOURCE))

            // This key, like password, share, contact, FAQ and website, is used without a null
            // check, so the XML resource must define it; manual, pricing and the switches are
            // optional.
            findPreference("pref_delete_account").onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        val activity = activity
                        // With no current user the employer wording is used, because the null
                        // check falls back to false.
                        val i = if (authenticationService.currentUser?.isEmployee ?: false)
                            R.string.confirm_delete_account_employee
                        else
                            R.string.confirm_delete_account_employer
                        val fragment = ConfirmationDialogFragment.newInstance(i,
                                R.string.delete_account, android.R.string.cancel,
                                CONFIRMATION_DIALOG_DELETE_ACCOUNT_ID)
                        // Shown on the activity's fragment manager; the positive click returns
                        // through the activity to onConfirmationButtonClicked here, matched by
                        // CONFIRMATION_DIALOG_DELETE_ACCOUNT_ID.
                        fragment.show(activity.fragmentManager)
                        true
                    }

            findPreference("pref_password").onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        ChangePasswordDialog.newInstance().show(fragmentManager, "changePasswordDialog")
                        true
                    }

            // Taken once during onCreate; if the activity was missing then, the share click later
            // does nothing but still reports the click as handled.
            val packageManager = if (activity != null) activity.packageManager else null
            findPreference("pref_share").onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        val sendIntent: Intent
                        val i = if (authenticationService.currentUser?.isEmployee ?: false)
                            R.string.share_hire_me_app_text_employee
                        else
                            R.string.share_hire_me_app_text_employer
                        if (packageManager != null) {
                            sendIntent = ShareUtil.getShareIntent(getString(i),
                                    getString(R.string.share_hire_me_app),
                                    getString(R.string.share_hire_me_app),
                                    packageManager)
                            startActivity(sendIntent)
                        }
                        true
                    }

            (findPreference("pref_contact")).onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        // Each link picks the enterprise address when the flavor service says
                        // enterprise, otherwise the regular one.
                        if (flavorService.isEnterprise)
                            openLink(R.string.contact_uri_enterprise)
                        else
                            openLink(R.string.contact_uri)
                    }

            (findPreference("pref_faq")).onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        // Unlike the other branches, a missing user defaults to true here, so the
                        // employee FAQ is chosen. For example, enterprise flavor and no user opens
                        // faq_uri_employee_enterprise; regular flavor and an employer opens
                        // faq_uri_employer.
                        when {
                            flavorService.isEnterprise ->
                                if (authenticationService.currentUser?.isEmployee ?: true) {
                                    openLink(R.string.faq_uri_employee_enterprise)
                                } else {
                                    openLink(R.string.faq_uri_employer_enterprise)
                                }
                            authenticationService.currentUser?.isEmployee ?: true -> openLink(R.string.faq_uri_employee)
                            else -> openLink(R.string.faq_uri_employer)
                        }
                    }

            findPreference("pref_manual")?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                if (flavorService.isEnterprise)
                    openLink(R.string.manual_uri_enterprise)
                else
                    openLink(R.string.manual_uri)
            }

            (findPreference("pref_website")).onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        if (flavorService.isEnterprise)
                            openLink(R.string.website_uri_enterprise)
                        else
                            openLink(R.string.website_uri)
                    }

            findPreference("pref_pricing")?.setOnPreferenceClickListener { openLink(R.string.pricing_uri) }

            // The switch starts from the user's actual Facebook link state, not from any stored
            // preference value.
            val facebookIntegration = (findPreference("pref_facebook_integration")) as SwitchPreference?
            val user = authenticationService.currentUser
            if (user != null) {
                facebookIntegration?.isChecked = ParseFacebookUtils.isLinked(user)
            } else {
                // Without a user the error handler reports it and the switch is forced off and
                // disabled so it cannot be toggled.
                errorHandler.handleException(activity, NotLoggedInException())
                facebookIntegration?.isChecked = false
                facebookIntegration?.isEnabled = false
            }
            facebookIntegration?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?,
                                                newValue: Any?): Boolean {
                    val activity = activity
                    val userInListener = authenticationService.currentUser
                    // Returning false leaves the switch unchanged; the exception is logged only,
                    // not shown.
                    if (userInListener == null || activity == null) {
                        if (userInListener == null) {
                            errorHandler.logException(NotLoggedInException())
                        } else {
                            errorHandler.logException(
                                    NullPointerException("the activity was null"))
                        }
                        return false
                    }
                    // The progress indicator is shown before the background call and dismissed in
                    // the success callbacks.
                    ProgressFragment.show(fragmentManager)
                    // true means the user switched it on, so the account is linked; false unlinks
                    // it.
                    if (newValue as Boolean) {
                        ParseFacebookUtils.linkWithReadPermissionsInBackground(
                                userInListener, activity,
                                AccountUtil.facebookPermissions,
                                object : LegacyCleverSaveCallback(activity,
                                        R.string.error_facebook_linking) {
                                    override fun doneNoError() {
                                        log.d(TAG, "Facebook linking callback called w/o error...")
                                        val u = authenticationService.currentUser
                                        // A callback without error does not prove the account is
                                        // linked, so the link state is checked again and the
                                        // switch is turned back off if it is not linked.
                                        if (u != null && ParseFacebookUtils.isLinked(u)) {
                                            log.d(TAG,
                                                    "Woohoo, user is now linked with Facebook!")

                                        } else {
                                            facebookIntegration?.isChecked = false
                                        }
                                        dismissProgressFragment()
                                    }

                                    // The listener already returned true, so the switch shows on;
                                    // after an error it has to be reset by hand.
                                    override fun doneWithError(e: Exception) {
                                        super.doneWithError(e)
                                        facebookIntegration?.isChecked = false
                                    }
                                })
                    } else {
                        ParseFacebookUtils.unlinkInBackground(userInListener,
                                object : LegacyCleverSaveCallback(activity,
                                        R.string.error_facebook_unlinking) {
                                    override fun doneNoError() {
                                        log.d(TAG, "The user is no longer associated with their Facebook account.")
                                        dismissProgressFragment()
                                    }

                                    override fun doneWithError(e: Exception) {
                                        super.doneWithError(e)
                                        // Unlinking failed, so the switch goes back on to match
                                        // the still-linked account.
                                        facebookIntegration?.isChecked = true
                                    }
                                })
                    }
                    // Accepting at once shows the new position immediately; the callbacks above
                    // correct it if the background call fails.
                    return true
                }
            }

            // Its initial state comes from AdjustHandler, not from the stored preference value.
            val adjust = findPreference("pref_analytics") as SwitchPreference?
            adjust?.isChecked = AdjustHandler.isEnabled()
            adjust?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?,
                                                newValue: Any?): Boolean {
                    // The new value goes to both the tracking handler and Analytics before it is
                    // persisted.
                    val newVal = newValue as Boolean
                    AdjustHandler.setEnabled(newVal)
                    Analytics.setEnabled(newVal)

                    // Also store the setting in the default shared preferences
                    val act = activity
                    // This copy goes to the default shared preferences, separate from the file set
                    // in onCreate; accepting the change also writes it to that file. Without an
                    // activity only the file copy is written.
                    if (act != null) {
                        val generalPrefs = PreferenceManager.getDefaultSharedPreferences(act.applicationContext)

                        generalPrefs.edit().putBoolean("pref_analytics", newValue as Boolean).apply()
                    }
                    return true
                }
            }

            // Initial state mirrors the user's newsletter flag; no user means off.
            val nl = findPreference("pref_newsletter_subscription") as SwitchPreference?
            nl?.let { it.isChecked = authenticationService.currentUser?.newsletterSubscription ?: false }
            nl?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?,
                                                newValue: Any?): Boolean {
                    val value = newValue as Boolean
                    // Switching on only opens a confirmation dialog and returns false, so the
                    // switch stays off until the positive click checks it and saves. Switching off
                    // saves at once and is accepted.
                    if (value) {
                        val fragment = ConfirmationDialogFragment.newInstance(
                                R.string.newsletter_subscription_dialog,
                                R.string.subscribe, android.R.string.cancel,
                                R.string.newsletter_subscription_preference,
                                CONFIRMATION_DIALOG_NEWSLETTER_ID)
                        fragment.show(activity.fragmentManager)
                    } else {
                        saveNewsletterSetting(false)
                        return true
                    }
                    return false
                }
            }
        }

        /**
         * Sets the flag on the current user, then saves it in the background only when both the
         * user and the activity exist; with no user nothing changes.
         */
        private fun saveNewsletterSetting(
                newsletterSubscription: Boolean) {
            val user = authenticationService.currentUser
            user?.newsletterSubscription = newsletterSubscription
            val act = activity
            if (act != null) {
                if (user != null) {
                    ProgressFragment.show(act)
                    user.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            ProgressFragment.dismiss(act)
                            if (e != null) {
                                ErrorDialogFragment.newInstance(act.getString(R.string.error_save_newsletter_setting)).show(act.fragmentManager)
                            } else if (user.newsletterSubscription && !user.getBoolean("emailVerified")) {
                                ParseCloud.callFunctionInBackground<Any>("resendEmailVerification", HashMap<String, Any>())
                            }
                        }
                    })
                }
            }
        }

        /**
         * Reached through the activity's forwarding; ParseFacebookUtils needs the result to finish
         * the login flow that linkWithReadPermissionsInBackground started.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            log.v(TAG, "onActivityResult")
            ParseFacebookUtils.onActivityResult(requestCode, resultCode, data)
        }

        /**
         * Only positive clicks act, chosen by dialog id; cancel clicks and unknown ids are
         * ignored, which leaves the newsletter switch off.
         */
        override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
            if (which == ConfirmationButton.POSITIVE
                    && CONFIRMATION_DIALOG_DELETE_ACCOUNT_ID == dialogId) {
                val act = activity
                if (act != null) {
                    // The progress indicator is dismissed in the callback whether deletion
                    // succeeds or fails.
                    ProgressFragment.show(act)
                    // Delete account in background
                    AccountUtil.deleteAccountInBackground(object : DeleteCallback {
                        override fun done(e: ParseException?) {
                            ProgressFragment.dismiss(act)

                            // After successful deletion the app returns to its root activity; on
                            // failure the error handler shows the delete-account error.
                            if (e == null) {
                                // we're good. Return to the home page
                                ActivityUtil.goToRootActivity(act)
                            } else {
                                errorHandler.handleException(act, e, R.string.error_delete_account)
                            }
                        }
                    })
                } else {
                    errorHandler.logException(NullPointerException(),
                            "the activity was null in onConfirmationButtonClicked")
                }
            } else if (which == ConfirmationButton.POSITIVE
                    && CONFIRMATION_DIALOG_NEWSLETTER_ID == dialogId) {

                // The switch is checked in code here because the change listener declined the
                // change; setting it this way does not call that listener again.
                val nl = findPreference("pref_newsletter_subscription") as SwitchPreference?
                nl?.isChecked = true

                saveNewsletterSetting(true)
            }
        }

        companion object {

            private val KEY_PREFERENCES_FILE = "preferencesFile"
            private val KEY_PREFERENCES_RESOURCE = "preferencesResource"

            /**
             * The only way to supply the arguments that onCreate reads; both values travel in the
             * Bundle so the fragment can be recreated with them.
             */
            fun newInstance(preferencesFile: String,
                            preferencesResource: Int): SettingsFragment {
                val f = SettingsFragment()
                val args = Bundle()
                args.putString(KEY_PREFERENCES_FILE, preferencesFile)
                args.putInt(KEY_PREFERENCES_RESOURCE, preferencesResource)
                f.arguments = args
                return f
            }
        }
    }

    companion object {
        private const val TAG = "SettingsBaseActivity"
        /**
         * The same tag is used to add the fragment and to find it again, so changing it in one
         * place breaks the forwarding.
         */
        private var FRAGMENT_TAG = "SettingsBaseActivity.SettingsFragment"
        private var CONFIRMATION_DIALOG_NEWSLETTER_ID = "newsletterConfirmationDialog"
        private var CONFIRMATION_DIALOG_DELETE_ACCOUNT_ID = "deleteAccountConfirmationDialog"
    }
}
