/*
 * Takes an app user from launch or login, through role choice and account registration, to the
 * right start screen. It carries its own state between screens by travelling as a Parcelable
 * intent extra under KEY_USER_INIT_PROCESS. The entry points are launch, roleChosen,
 * logInWithFacebook and logInOrRegister, and each successful login or sign-up reaches initUser.
 * initUser records a tracking event, stores the app flavor on the user and branches on whether the
 * account is an employee, an employer or neither. Accounts with no role go through becomeRole,
 * using the chosen role and any profile data taken from Facebook. Accounts with a role go through
 * initEmployee or initEmployer, which choose between the setup flow and the main screen.
 */
package net.teldelix.hireme.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.TaskStackBuilder
import android.util.SparseIntArray
import android.widget.CheckBox
import android.widget.Toast

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.parse.FunctionCallback
import com.parse.LogInCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.ParseFile
import com.parse.ParseGeoPoint
import com.parse.ParseUser
import com.parse.SaveCallback
import com.parse.SignUpCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import net.teldelix.hireme.AdjustHandler
import net.teldelix.hireme.LaunchActivity
import net.teldelix.hireme.LoginActivity
import net.teldelix.hireme.R
import net.teldelix.hireme.RoleChooserActivity
import net.teldelix.hireme.RootActivity
import net.teldelix.hireme.data.AvatarFile
import net.teldelix.hireme.data.Employee
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.data.Gender
import net.teldelix.hireme.data.NamedLocation
import net.teldelix.hireme.data.NotLoggedInException
import net.teldelix.hireme.data.User
import net.teldelix.hireme.employee.InitEmployeeActivity
import net.teldelix.hireme.employee.InitEmployeeProfileActivity
import net.teldelix.hireme.employee.EmployeeMainActivity
import net.teldelix.hireme.employer.EmployerMainActivity
import net.teldelix.hireme.employer.InitEmployerActivity
import net.teldelix.hireme.services.FlavorService
import net.teldelix.hireme.util.error.ErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback
import net.teldelix.hireme.util.error.LegacyCleverGetCallback
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment
import net.teldelix.hireme.util.ui.EnterDataDialogFragment
import net.teldelix.hireme.util.ui.ProgressFragment

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state of one sign-in flow. Every activity in the flow must read the instance from its
 * intent extra and call back into it, because a fresh instance would lose the chosen role and the
 * gathered profile data.
 */
class UserInitProcess() : Parcelable {

    companion object {
        /**
         * Lets Android rebuild the process from an intent extra. The rebuild goes through the
         * secondary constructor, which reads fields in the same order that writeToParcel writes
         * them.
         */
        @Suppress("unused") @JvmField val CREATOR = object : Parcelable.Creator<UserInitProcess> {
            override fun createFromParcel(source: Parcel): UserInitProcess =
                    UserInitProcess(source)

            override fun newArray(size: Int): Array<UserInitProcess?> =
                    arrayOfNulls(size)
        }

        /**
         * Intent extra key under which nextActivity and startUserInitializationProcess pass this
         * object to the next screen.
         */
        const val KEY_USER_INIT_PROCESS = "net.teldelix.hireme.UserInitProcess"

        private val TAG = UserInitProcess::class.java.simpleName

        @Suppress("HasPlatformType")
        private val CLOUD_PARAM_USER_EMAIL = "email"

        val PREF_KEY_SHOW_REDESIGN_INFO_SCREEN = "showRedesignInfoScreen"
    }

    /**
     * Supplies the application id and enterprise flag that decide whether the user's flavor is
     * rewritten and which dialogs and screens are chosen.
     */
    val flavorService = FlavorService()

    override fun describeContents() = 0

    /**
     * Only the role, the signed-in flag, the name, the gender and the coupon code are written. An
     * instance rebuilt from a parcel therefore has birthday, location and picture set to null.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if (dest != null) {
            // Encodes the tri-state role as one int: null becomes -1, false becomes 0 and true
            // becomes 1. For example, an unchosen role is written as -1 and read back as null.
            dest.writeInt((if ((asEmployee == null)) -1 else (if (asEmployee == true) 1 else 0)))
            dest.writeInt(if (alreadySignedIn) 1 else 0)
            dest.writeString(extraName)
            dest.writeInt(extraGender.id)
            dest.writeString(extraCouponCode)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    constructor(source: Parcel) : this() {
        val generalInt = source.readInt()
        asEmployee = when (generalInt) {
            -1 -> null
            0 -> false
            else -> true
        }
        alreadySignedIn = source.readInt() != 0
        extraName = source.readString()
        extraGender = Gender.fromInteger(source.readInt())
        extraCouponCode = source.readString()
    }

    /**
     * Null until a role is chosen. Null means no role, and several tracking branches treat null as
     * employee.
     */
    private var asEmployee: Boolean? = null
    /**
     * Set once a stored session user has been fetched in launch. It lets roleChosen skip the login
     * screen.
     */
    private var alreadySignedIn = false
    /**
     * Profile data collected before the role account exists, mostly from the Facebook graph
     * response. becomeRole sends whichever fields are non-null.
     */
    var extraName: String? = null
    var extraGender = Gender.NEUTRAL
    var extraBirthday: Date? = null
    var extraLocation: NamedLocation? = null
    var extraPicture: ParseFile? = null
    var extraCouponCode: String? = null

    /**
     * Refuses to clear a role that is already set: passing null after a role exists throws
     * IllegalArgumentException. Setting null while still unset, or switching between true and
     * false, is allowed.
     */
    private fun setAsEmployee(value: Boolean?) {
        if (asEmployee != null && value == null) throw IllegalArgumentException()
        asEmployee = value
    }

    /**
     * Starts the destination with this object attached so the next screen continues the same flow.
     * By default the current activity is finished, so Back does not return to it.
     */
    private fun nextActivity(currentActivity: Activity, destination: Class<out Activity>, finish: Boolean = true) {
        val intent = Intent(currentActivity, destination)
        intent.putExtra(KEY_USER_INIT_PROCESS, this)
        currentActivity.startActivity(intent)
        if (finish) currentActivity.finish()
    }

    /**
     * Without a stored session the user first picks a role. With a session, the user is refreshed
     * from the server before initUser, because on a first login the role data may not be loaded
     * yet.
     */
    fun launch(currentActivity: Activity) {
        val user = User.currentUser
        if (user == null) {
            MyLog.v(TAG, "no current user -> going to role chooser activity")
            nextActivity(currentActivity, RoleChooserActivity::class.java)
        } else {
            user.fetchInBackground( // Retrieve state (employee / employer or none)
                    //  (if this is the first time the user is logging in, there might be no user information available already)
                    object : LegacyCleverGetCallback<User>(currentActivity, R.string.error_user_fetch) {

                        override fun doneNoError(result: User) {
                            // Marks that a session exists, so a later roleChosen call can go
                            // straight back into initUser instead of opening the login screen.
                            alreadySignedIn = true
                            initUser(currentActivity, result)
                        }
                    })
        }
    }

    /**
     * Stores the picked role and resumes the flow. If a session was found in launch and the
     * current user still exists, initUser runs directly; otherwise the login screen opens on top,
     * and the role chooser stays on the stack.
     */
    fun roleChosen(currentActivity: Activity, asEmployee: Boolean) {
        setAsEmployee(asEmployee)

        if (alreadySignedIn) {
            val user = User.currentUser
            if (user != null) {
                initUser(currentActivity, user)
                return
            }
        }

        nextActivity(currentActivity, LoginActivity::class.java, false)
    }

    /**
     * Runs the Facebook login with the app's read permissions. A null user with no error means the
     * user cancelled, so only the progress fragment is removed; a real user continues into
     * initUser.
     */
    fun logInWithFacebook(currentActivity: Activity) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(
                currentActivity,
                AccountUtil.facebookPermissions,
                LogInCallback { user, err ->
                    if (err == null) {
                        if (user == null) {
                            MyLog.d(TAG, "Uh oh. The user cancelled the Facebook login.")

                            ProgressFragment.dismiss(currentActivity)
                        } else {
                            // Clears the logged-out flag held by ErrorHandler once a login
                            // succeeds.
                            ErrorHandler.recentlyLoggedOut = false

                            if (user.isNew()) {
                                MyLog.d(TAG, "User signed up and logged in through Facebook!")
                            } else {
                                MyLog.d(TAG, "User logged in through Facebook!")
                            }

                            initUser(currentActivity, user as User)
                        }
                    } else {
                        // if everything is fine the ProgressFragment will be removed later in initUser()
                        ProgressFragment.dismiss(currentActivity)
                        ErrorHandler.handleException(currentActivity, err, R.string.error_login)
                    }
                })
    }

    /**
     * Tries a plain email login first. Only a failed login whose error matches a specific code and
     * message leads to the account-existence check and the registration offer.
     */
    fun logInOrRegister(currentActivity: Activity, email: String, password: String) {
        ProgressFragment.show(currentActivity)

        MyLog.v(TAG, "logging in...")

        ParseUser.logInInBackground(email, password, { parseUser, e ->
            MyLog.v(TAG, "login callback called")
            try {
                // The progress fragment is dismissed before any branch runs; the account check
                // below shows it again for its own network call.
                ProgressFragment.dismiss(currentActivity)

                if (e == null) {
                    MyLog.d(TAG, "logIn successful")

                    ErrorHandler.recentlyLoggedOut = false

                    initUser(currentActivity, parseUser as User)
                } else if (e.code == 101 && ("invalid login parameters" == e.message || "Invalid username/password." == e.message)) {
                    ProgressFragment.show(currentActivity)
                    // Asks the backend whether the email is known. Only an explicit false result
                    // offers registration; an error or any other value reports the original login
                    // failure.
                    ParseCloud.callFunctionInBackground<Map<String, Any>>("accountExists", mapOf("username" to email)) { result, innerExc ->
                        ProgressFragment.dismiss(currentActivity)

                        if (innerExc == null && result?.get("accountExists") as? Boolean == false) {
                            showRegisterPopup(currentActivity, { subscribeToNewsletter -> registerInBackground(currentActivity, email, password, subscribeToNewsletter) })
                        } else {
                            if (innerExc == null) {
                                // Maps error code 101 to the wrong-password message, because the
                                // account is known to exist at this point.
                                val spIntArray = SparseIntArray()
                                spIntArray.append(101, R.string.error_login_wrong_password)
                                ErrorHandler.handleException(currentActivity, e, R.string.error_login, spIntArray)
                            } else {
                                ErrorHandler.handleException(currentActivity, e, R.string.error_login)
                            }
                        }
                    }

                } else {
                    ErrorHandler.handleException(currentActivity, e, R.string.error_login)
                }
            } catch (npe: NullPointerException) {
                // Only NullPointerExceptions thrown inside the callback are caught here; they are
                // logged and the user sees no message.
                ErrorHandler.logException(npe)
            }
        })
    }

    /**
     * Common landing point after each login or sign-up. The updateFlavor flag ensures the flavor
     * is written at most once per call chain before routing by role.
     */
    private fun initUser(currentActivity: Activity, user: User, updateFlavor: Boolean = true) {
        ErrorHandler.setUserIdentifier()
        AdjustHandler.setUser()

        val adjEvent = AdjustEvent("ADJUST_LOGIN_EVENT_TOKEN")
        adjEvent.addPartnerParameter("ea", "login")
        // A null role counts as employee for tracking, so an unset role is reported as an employee
        // login.
        if (asEmployee ?: true) {
            adjEvent.addPartnerParameter("el", "employee")
        } else {
            adjEvent.addPartnerParameter("el", "company")
        }
        adjEvent.addPartnerParameter("ec", "login")
        Adjust.trackEvent(adjEvent)

        // When the stored flavor differs from this build's application id, the id is saved and
        // this method re-enters with updateFlavor false. The re-entry runs whether or not the save
        // failed, and the false flag stops it from saving again.
        if (updateFlavor && flavorService.applicationId != user.flavor) {
            // Store the application id in user
            user.flavor = flavorService.applicationId
            user.saveInBackground(object : SaveCallback {
                override fun done(p0: ParseException?) {
                    // Re-entering also sends the login event a second time, because tracking runs
                    // before the flavor check.
                    initUser(currentActivity, user, false)
                }
            })
            return
        } else {
            // Push integration
            PushUtil.registerForPushes()
        }

        // Routing order: an existing employee role wins over everything else, then an employer
        // role, then a valid email, then a Facebook link. Otherwise the user is sent back to the
        // role chooser.
        if (user.isEmployee) {
            if (user.isEmployer) {
                // this shouldn't happen
                // A user should never be employee and employer at the same time
                ErrorHandler.logException(Exception("A user should not be both employee and employer at the moment"))

                // go to base activity to cut off the initialization processes
                ActivityUtil.goToRootActivity(currentActivity)
            } else if (asEmployee == false) {
                // The account is an employee but employer was chosen. The user must confirm before
                // continuing as an employee, so the progress fragment is removed while the dialog
                // is open.
                ProgressFragment.dismiss(currentActivity)

                var yesHandler = DialogInterface.OnClickListener { _, _ ->
                    ProgressFragment.show(currentActivity)
                    initEmployee(currentActivity)
                }
                // In the enterprise flavor, the confirm button only finishes the current activity
                // instead of continuing into the employee flow.
                if (flavorService.isEnterprise) {
                    yesHandler = DialogInterface.OnClickListener { _, _ ->
                        // Finish login
                        currentActivity.finish()
                    }
                }

                val fragmentManager = currentActivity.fragmentManager
                val fragment = ConfirmationDialogFragment.newInstance(
                        R.string.error_account_already_employee,
                        if (flavorService.isEnterprise)
                            R.string.error_account_already_employee_proceed_enterprise
                        else
                            R.string.error_account_already_employee_proceed_public,
                        android.R.string.cancel,
                        R.string.error_account_already_employee_title,
                        yesHandler)
                fragment.show(fragmentManager)
            } else {
                MyLog.v(TAG, "go to employee main activity")

                initEmployee(currentActivity)
            }

        } else if (user.isEmployer) {
            // The account is an employer but employee was chosen. Confirming continues as
            // employer; cancelling leaves the flow where it stands.
            if (asEmployee == true) {
                ProgressFragment.dismiss(currentActivity)

                val fragmentManager = currentActivity.fragmentManager
                val fragment = ConfirmationDialogFragment.newInstance(
                        R.string.error_account_already_employer,
                        R.string.error_account_already_employer_proceed,
                        android.R.string.cancel,
                        R.string.error_account_already_employer_title,
                        DialogInterface.OnClickListener { _, _ ->
                            ProgressFragment.show(currentActivity)
                            initEmployer(currentActivity)
                        })
                fragment.show(fragmentManager)
            } else {
                MyLog.v(TAG, "go to employer main activity")

                initEmployer(currentActivity)
            }

        } else if (StringUtil.isValidEmail(user.getEmail())) {
            // The user has no role yet, but the email is usable, so a role can be created now or
            // chosen first.
            initUserWithValidEmail(currentActivity, user)

        } else if (ParseFacebookUtils.isLinked(user)) {
            // A Facebook-linked user without a stored email: the email is taken from the Graph
            // profile, together with the extra fields listed below.
            val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    GraphRequest.GraphJSONObjectCallback { extraJson, _ ->
                        try {
                            // A missing email key throws JSONException. A null profile object
                            // throws NullPointerException. Both end in the role chooser with an
                            // error message.
                            val email = StringUtil.normalizeEmail(extraJson.getString("email"))

                            parseFacebookExtraJson(currentActivity, extraJson)

                            // The avatar is uploaded before the account is checked, so becomeRole
                            // can attach it. A failed upload drops the picture instead of stopping
                            // the flow.
                            val pic = extraPicture
                            if (pic != null) {
                                pic.saveInBackground(object : SaveCallback {
                                    override fun done(parseException: ParseException?) {
                                        MyLog.d(TAG, "parse exception is null ${parseException == null}")
                                        if (parseException != null) {
                                            parseException.printStackTrace()
                                            extraPicture = null
                                        }
                                        facebookAuthExistingUser(currentActivity, email, user)
                                    }
                                })
                            } else {
                                facebookAuthExistingUser(currentActivity, email, user)
                            }
                        } catch (e: JSONException) {
                            ProgressFragment.dismiss(currentActivity)
                            ErrorHandler.handleException(currentActivity, e, R.string.error_registration_failed_email_not_provided)

                            ActivityUtil.replaceActivity(currentActivity, RoleChooserActivity::class.java)

                        } catch (e: NullPointerException) {
                            ProgressFragment.dismiss(currentActivity)
                            ErrorHandler.handleException(currentActivity, e, R.string.error_registration_failed_email_not_provided)

                            ActivityUtil.replaceActivity(currentActivity, RoleChooserActivity::class.java)
                        }
                    })

            val parameters = Bundle()
            // Profile fields read later by parseFacebookExtraJson. The email field is read
            // directly above.
            parameters.putCharSequence("fields", "email,name,gender,birthday,location,cover,picture")
            request.setParameters(parameters)
            request.executeAsync()
        } else { // something went wrong, e.g. the user does not have an email address
            // The user has no role, no valid email and no Facebook link, so there is no way to
            // register; the user is sent back to choose again.
            ProgressFragment.dismiss(currentActivity)
            Toast.makeText(currentActivity, R.string.error_registration_failed, Toast.LENGTH_SHORT).show()

            ActivityUtil.replaceActivity(currentActivity, RoleChooserActivity::class.java)
        }
    }

    /**
     * Asks the backend whether another account already owns this Facebook identity for the email.
     * If one does, a fresh Facebook login is run; if not, the email is attached to the current
     * user after the registration dialog is confirmed.
     */
    internal fun facebookAuthExistingUser(currentActivity: Activity, email: String, user: User) {
        ParseCloud.callFunctionInBackground("facebookAuthExistingUser",
                mapOf(CLOUD_PARAM_USER_EMAIL to email),
                object : LegacyCleverFunctionCallback<Boolean>(currentActivity, R.string.error_login) {

                    override fun doneNoError(foundFBUser: Boolean) {
                        if (foundFBUser) {
                            logInWithFacebook(currentActivity)
                        } else {
                            dismissProgressFragment()
                            var onCancel: DialogInterface.OnCancelListener? = null
                            // A cancel handler is set only when started from LaunchActivity, so
                            // dismissing the dialog there still reaches the role chooser.
                            if (currentActivity is LaunchActivity) {
                                onCancel = DialogInterface.OnCancelListener { ActivityUtil.replaceActivity(currentActivity, RoleChooserActivity::class.java) }
                            }
                            // Keeps a reference to this callback so the save callback below can be
                            // built from it.
                            val callback = this
                            showRegisterPopup(currentActivity, { subscribeToNewsletter ->
                                ProgressFragment.show(activity)
                                // The email becomes both email and username, as in
                                // registerInBackground.
                                user.email = email
                                user.username = email
                                user.newsletterSubscription = subscribeToNewsletter

                                val adjEvent: AdjustEvent
                                if (asEmployee ?: true) {
                                    adjEvent = AdjustEvent("ADJUST_EMPLOYEE_REGISTER_EVENT_TOKEN")
                                    adjEvent.addPartnerParameter("ea", "registerEmployee")
                                } else {
                                    adjEvent = AdjustEvent("ADJUST_COMPANY_REGISTER_EVENT_TOKEN")
                                    adjEvent.addPartnerParameter("ea", "registerCompany")
                                    adjEvent.addPartnerParameter("ev", "0")
                                }
                                adjEvent.addPartnerParameter("el", user.objectId)
                                adjEvent.addPartnerParameter("ec", "register")
                                Adjust.trackEvent(adjEvent)

                                // Saves the email and newsletter choice, then continues into role
                                // creation or role choice.
                                user.saveInBackground(object : LegacyCleverSaveCallback(callback) {
                                    override fun doneNoError() {
                                        initUserWithValidEmail(currentActivity, user)
                                    }
                                })
                            }, onCancel)
                        }
                    }
                })
    }

    /**
     * Fills the extra profile fields from a Facebook Graph object. Each field is read in its own
     * try block, so a missing or malformed field leaves only that field unset. Gender stays
     * unchanged unless it is exactly "female" or "male".
     */
    internal fun parseFacebookExtraJson(currentActivity: Activity, extraJson: JSONObject) {
        try {
            val string = extraJson.getString("gender")
            when (string) {
                "female" -> {
                    extraGender = Gender.FEMALE
                }
                "male" -> {
                    extraGender = Gender.MALE
                }
            }
        } catch (e: JSONException) {
        }

        try {
            extraName = extraJson.getString("name")
        } catch (e: JSONException) {
        }

        try {
            val birthday = extraJson.getString("birthday")
            // Only a ten-character value is parsed as month/day/year, for example "07/23/1990";
            // shorter values such as year-less dates are ignored.
            if (birthday.length == 10) {
                val sdf = SimpleDateFormat("MM/dd/yyyy")
                extraBirthday = sdf.parse(birthday)

                val cal1900 = Calendar.getInstance()
                // Lower bound: day 0 of January 1900, which a lenient Calendar resolves to the
                // last day of 1899.
                cal1900.set(1900, 0, 0, 0, 0, 0)
                val minAgeCalendar = Calendar.getInstance()
                // Upper bound: the same moment fourteen years ago. Any birthday after it, or
                // before the lower bound, is discarded.
                minAgeCalendar.set(Calendar.YEAR, minAgeCalendar.get(Calendar.YEAR) - 14)

                if (extraBirthday?.before(cal1900.time) ?: true || extraBirthday?.after(minAgeCalendar.time) ?: true) {
                    extraBirthday = null
                }
            }
        } catch (exception: Exception) {
            // A missing key or an unparsable date is expected and silently skipped; any other
            // exception is logged.
            if (exception !is JSONException && exception !is java.text.ParseException) {
                ErrorHandler.logException(exception)
            }
        }

        try {
            val location = extraJson.getJSONObject("location")

            val string = location.getString("name")
            var geopoint: ParseGeoPoint? = null

            // Geocoding is only tried when a geocoder is available. If no geocoder is available or
            // the lookup fails, the location keeps its name with a null geopoint.
            if (string != null && Geocoder.isPresent()) {
                try {
                    val gc = Geocoder(currentActivity)
                    // Takes the first of up to five matches that has both latitude and longitude.
                    val target = gc.getFromLocationName(string, 5).find { address -> address.hasLatitude() && address.hasLongitude() }
                    if (target != null) {
                        geopoint = ParseGeoPoint(target.latitude, target.longitude)
                    }
                } catch (e: IOException) {
                    // no location found
                }
            }

            extraLocation = NamedLocation.from(geopoint, string)
        } catch (e: JSONException) {
        }

        // try to load image from Facebook
        try {
            val picture = extraJson.getJSONObject("picture")
            // A missing picture, a default silhouette, or a download that takes longer than 4000
            // ms leaves extraPicture unset, because every exception here is swallowed.
            val silhouette = picture.getJSONObject("data").getBoolean("is_silhouette")
            if (!silhouette) {
                // Blocks the caller until the avatar download finishes or the 4000 ms timeout
                // passes.
                MyAsyncTask(currentActivity).execute().get(4000, TimeUnit.MILLISECONDS)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Downloads the user's Facebook profile picture on a background thread and stores it as
     * extraPicture.
     */
    private inner class MyAsyncTask(val currentActivity: Activity) : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            doInBackground()
            return null
        }

        private fun doInBackground() {
            // Asks for the picture URL instead of a redirect, then copies the image from that URL
            // into a fixed file in app storage. Each run overwrites the previous avatar file.
            val request2 = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),
                    AccessToken.getCurrentAccessToken().userId + "/picture",
                    GraphRequest.Callback { response ->
                        val data = response.getJSONObject()?.optJSONObject("data") ?: return@Callback
                        // A missing flag counts as a silhouette, so nothing is downloaded.
                        val silhouette = data.optBoolean("is_silhouette", true)
                        if (!silhouette) {
                            try {
                                val pictureURL = data.optString("url")

                                val filePath = "${currentActivity.filesDir.absolutePath}/hireme_avatar.jpg"
                                URL(pictureURL).openStream().use { input ->
                                    FileOutputStream(filePath).use { output ->
                                        input.copyTo(output)
                                    }
                                }

                                val outputFile = File(filePath)
                                // The ParseFile is created only when the file was written; a
                                // failed download or copy leaves extraPicture unchanged.
                                if (outputFile.isFile) {
                                    extraPicture = AvatarFile(filePath).createParseFileFromLocalFile(filePath)
                                }
                            } catch (ignored: IOException) {
                            }
                        }
                    })
            val bundle1 = Bundle()
            bundle1.putInt("height", 200)
            bundle1.putInt("width", 200)
            bundle1.putBoolean("redirect", false)
            bundle1.putString("type", "large")
            request2.setParameters(bundle1)
            // Runs synchronously, so the task ends only after the callback above has run.
            request2.executeAndWait()
        }
    }

    /**
     * With a chosen role the account is created directly; without one the user picks a role first,
     * and roleChosen later resumes the flow.
     */
    internal fun initUserWithValidEmail(currentActivity: Activity, user: User) {
        if (asEmployee != null) {
            becomeRole(currentActivity, user)
        } else {
            ProgressFragment.dismiss(currentActivity)
            nextActivity(currentActivity, RoleChooserActivity::class.java)
        }
    }

    /**
     * Sends the collected extra data to the role-creation call and opens that role's setup screen.
     * Employee creation sends name, gender, birthday, location, picture and coupon; employer
     * creation sends only the name.
     */
    fun becomeRole(currentActivity: Activity, user: User) {
        // Callers must have set a role before calling; otherwise this throws
        // IllegalStateException.
        val asEmployee = asEmployee ?: throw IllegalStateException("asEmployee should be set here")
        val arguments = HashMap<String, Any>()

        if (asEmployee) {
            extraName?.let {
                arguments.put("fullName", it)
            }

            // Neutral gender is not sent, so the backend receives a gender only for male or
            // female.
            when (extraGender) {
                Gender.MALE -> {
                    arguments.put("gender", Gender.MALE.id)
                }
                Gender.FEMALE -> {
                    arguments.put("gender", Gender.FEMALE.id)
                }
                else -> {
                    // do nothing
                }
            }

            extraBirthday?.let {
                arguments.put("birthday", it)
            }

            extraLocation?.let {
                arguments.put("locationName", it.locationName)
                arguments.put("location", it.location)
            }

            extraPicture?.let {
                arguments.put("image", it)
            }

            extraCouponCode?.let {
                arguments.put("registrationCouponCode", it)
            }

        } else {
            extraName?.let {
                arguments.put("name", it)
            }
        }

        // After the role is created, the returned user must hold the matching role. If it holds
        // neither role, the error is reported and the flow stops here.
        val callback = object : LegacyCleverFunctionCallback<User>(currentActivity, R.string.error_registration_failed) {
            override fun doneNoError(result: User) {
                MyLog.v(TAG, "employe[er] data saved")

                // Finish
                dismissProgressFragment()

                if (!result.isEmployee && !result.isEmployer) {
                    val s: String = (if (asEmployee) "Employee" else "Employer")
                    ErrorHandler.handleException(currentActivity, IllegalArgumentException("become${s} did not return a valid value!"), R.string.error_registration_failed)
                } else {
                    // Push integration
                    PushUtil.registerForPushes()

                    // The setup screen follows the role the backend returned, not the role that
                    // was requested.
                    val c = if (result.isEmployee) InitEmployeeActivity::class.java else InitEmployerActivity::class.java

                    ActivityUtil.replaceActivity(currentActivity, c)
                }

            }
        }

        if (asEmployee) {
            user.becomeEmployee(arguments, callback)
        } else {
            user.becomeEmployer(arguments, callback)
        }
    }

    /**
     * Opens the next setup screen in a way that depends on the caller. From the launch screen, the
     * role chooser is stacked under the destination so Back returns to it. From the role chooser,
     * it stays open beneath. From the login screen, it is replaced. Any other activity opens
     * nothing.
     */
    internal fun startUserInitializationProcess(currentActivity: Activity, destinationActivity: Class<out Activity>) {
        if (currentActivity is LaunchActivity) {
            //  show the role chooser activity, but create a back stack with the next activity
            TaskStackBuilder.create(currentActivity)
                    .addNextIntent(Intent(currentActivity, RoleChooserActivity::class.java).putExtra(
                            UserInitProcess.KEY_USER_INIT_PROCESS, this))
                    .addNextIntent(Intent(currentActivity, destinationActivity))
                    .startActivities()

            currentActivity.finish()

        } else if (currentActivity is RoleChooserActivity) {

            currentActivity.startActivity(Intent(currentActivity, destinationActivity))

        } else if (currentActivity is LoginActivity) {

            ActivityUtil.replaceActivity(currentActivity, destinationActivity)

        }
    }

    /**
     * Redeems any stored coupon without waiting for the result, then loads the employee record and
     * opens the main screen or a setup screen.
     */
    private fun initEmployee(currentActivity: Activity) {
        extraCouponCode?.let {
            ParseCloud.callFunctionInBackground<Any?>(
                    "redeemCoupon",
                    mapOf("coupon" to it)
            ) { _, e ->
                MyLog.d(TAG, "coupon redemption finished with exception: $e")
            }
        }

        // Retrieve state (employee / employer or none)
        //  (if this is the first time the user is logging in, there might be no user information available already)
        try {
            // If there is no current employee, the safe call skips the fetch, so nothing further
            // happens and the progress fragment stays visible.
            Employee.currentEmployee?.fetchIfNeededInBackground(
                    object : LegacyCleverGetCallback<Employee>(currentActivity, R.string.error_employee_data_fetch) {
                        override fun doneNoError(result: Employee) {
                            ParseCloud.callFunctionInBackground("isJobPreferencesSetUp",
                                    HashMap<String, Any>(),
                                    FunctionCallback<Boolean> { isJobPrefSetUp, error ->
                                        dismissProgressFragment()

                                        if (error != null) {
                                            ErrorHandler.handleException(currentActivity, error, R.string.error_employee_data_fetch)

                                        } else if (isJobPrefSetUp ?: false) {
                                            // With job preferences set, the enterprise flavor
                                            // still requires a complete profile before the main
                                            // screen; without them, the job-preference setup
                                            // screen opens.
                                            if (flavorService.isEnterprise && !result.isProfileComplete()) {
                                                startUserInitializationProcess(activity, InitEmployeeProfileActivity::class.java)
                                            } else {
                                                // clear view stack up to this point
                                                RootActivity.finishIfActive()

                                                ActivityUtil.replaceActivity(activity, EmployeeMainActivity::class.java)
                                            }

                                        } else {
                                            startUserInitializationProcess(activity, InitEmployeeActivity::class.java)
                                        }
                                    })
                        }
                    })
        } catch (e1: NotLoggedInException) {
            ErrorHandler.logException(e1) // this shouldn't happen but if it does there's not much we can do about it
        } catch (e1: NullPointerException) {
            ErrorHandler.logException(e1) // this shouldn't happen but if it does there's not much we can do about it
        }

    }

    /**
     * Loads the employer record and opens the main screen when the employer is set up, or the
     * employer setup screen otherwise. A missing employer skips the fetch in the same way as
     * initEmployee.
     */
    private fun initEmployer(currentActivity: Activity) {
        try {
            Employer.currentEmployer?.fetchIfNeededInBackground(
                    object : LegacyCleverGetCallback<Employer>(currentActivity, R.string.error_employer_data_fetch) {
                        override fun doneNoError(result: Employer) {
                            ProgressFragment.dismiss(activity)

                            if (result.isSetUp) {
                                // clear view stack up to this point
                                RootActivity.finishIfActive()

                                ActivityUtil.replaceActivity(activity, EmployerMainActivity::class.java)

                            } else {
                                startUserInitializationProcess(activity, InitEmployerActivity::class.java)
                            }
                        }
                    })
        } catch (e: NotLoggedInException) {
            ErrorHandler.logException(e) // this shouldn't happen but if it does there's not much we can do about it
        } catch (e: NullPointerException) {
            ErrorHandler.logException(e) // this shouldn't happen but if it does there's not much we can do about it
        }

    }

    /**
     * Confirmation dialog for registration, with a newsletter checkbox. Its message changes with
     * the role being registered.
     */
    class SubscribeToNewsletterDialogFragment : EnterDataDialogFragment<CheckBox>() {

        companion object Factory {
            /**
             * The listener, cancel handler and role are kept in the companion object, so all
             * instances share them and only the values from the latest newInstance call are used.
             */
            internal var listener: SubscribeToNewsLetterClickListener? = null
            internal var onCancel: DialogInterface.OnCancelListener? = null
            internal var asEmployee: Boolean = true

            fun newInstance(asEmployee: Boolean?, listener: SubscribeToNewsLetterClickListener?, onCancel: DialogInterface.OnCancelListener?): SubscribeToNewsletterDialogFragment {
                // A null role shows the employee message.
                Factory.asEmployee = asEmployee ?: true
                Factory.listener = listener
                Factory.onCancel = onCancel
                return SubscribeToNewsletterDialogFragment()
            }
        }

        override fun getTitleResource(): Int =
                R.string.registration_confirmation_title

        override fun getPositiveButtonLabelResource(): Int =
                R.string.register

        override fun getViewResource(): Int =
                R.layout.check_box_selector

        override fun getMessageResource(): Int =
                if (asEmployee)
                    R.string.registration_confirmation_qstn_employee
                else
                    R.string.registration_confirmation_qstn_employer

        override fun onSubmitClick(rootView: CheckBox) {
            val newsletter = rootView.isChecked
            listener?.onClick(newsletter)
        }

        override fun onCancelClick() {
            // Calls the stored cancel handler with a null dialog; a null handler means cancelling
            // does nothing.
            onCancel?.onCancel(null)
        }
    }

    interface SubscribeToNewsLetterClickListener {
        fun onClick(subscribeToNewsletter: Boolean)
    }

    /**
     * Shows the registration dialog and passes the checkbox state to onAccept. An
     * IllegalStateException from showing the fragment, for example after the activity has stopped,
     * is swallowed so nothing is shown.
     */
    internal fun showRegisterPopup(currentActivity: Activity, onAccept: (Boolean) -> Unit, onCancel: DialogInterface.OnCancelListener? = null) {
        try {
            val subscribeToNewsletter = SubscribeToNewsletterDialogFragment.newInstance(asEmployee, object : SubscribeToNewsLetterClickListener {
                override fun onClick(subscribeToNewsletter: Boolean) {
                    MyLog.d(TAG, "newsletter  $subscribeToNewsletter")
                    onAccept(subscribeToNewsletter)
                }
            }, onCancel)
            subscribeToNewsletter.show(currentActivity.fragmentManager, "SubscribeToNewsletter")
        } catch (ise: IllegalStateException) {
            // do nothing, we don't want to try to show the confirmation again if the app isn't active anymore.
        }
    }

    /**
     * Creates a new account with the email as both username and email, then continues through
     * initUser.
     */
    internal fun registerInBackground(currentActivity: Activity, email: String, password: String, subscribeToNewsletter: Boolean) {
        ProgressFragment.show(currentActivity)

        val user = User()
        user.email = email
        user.username = email
        user.newsletterSubscription = subscribeToNewsletter
        user.setPassword(password)
        // The flavor is set before sign-up, so the first initUser call finds it matching and does
        // not save it again.
        user.flavor = flavorService.applicationId

        user.signUpInBackground(
                object : SignUpCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            MyLog.d(TAG, "successfully registered new user")

                            ErrorHandler.recentlyLoggedOut = false

                            // initUser is called before the registration event is tracked. The
                            // event uses the objectId that sign-up assigned to the user.
                            initUser(currentActivity, user)

                            // As in facebookAuthExistingUser, a null role is tracked as an
                            // employee registration.
                            val adjEvent: AdjustEvent
                            if (asEmployee ?: true) {
                                adjEvent = AdjustEvent("ADJUST_EMPLOYEE_REGISTER_EVENT_TOKEN")
                                adjEvent.addPartnerParameter("ea", "registerEmployee")
                            } else {
                                adjEvent = AdjustEvent("ADJUST_COMPANY_REGISTER_EVENT_TOKEN")
                                adjEvent.addPartnerParameter("ea", "registerCompany")
                                adjEvent.addPartnerParameter("ev", "0")
                            }
                            adjEvent.addPartnerParameter("el", user.objectId)
                            adjEvent.addPartnerParameter("ec", "register")
                            Adjust.trackEvent(adjEvent)
                        } else {
                            ProgressFragment.dismiss(currentActivity)

                            ErrorHandler.handleException(currentActivity, e, R.string.error_registration_failed)
                        }
                    }
                })
    }
}
