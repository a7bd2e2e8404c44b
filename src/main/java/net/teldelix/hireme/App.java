/*
 * Application entry point that sets up process-wide services once in onCreate. It records a
 * running flag in preferences, then starts crash reporting, Joda-Time, analytics and the network
 * queue. Next it registers the Parse model subclasses and connects Parse, and after that sets up
 * Facebook login, error reporting and the Adjust handler. Finally it builds the dependency graph.
 * The order matters: later steps read the current Parse user, and the graph receives the Adjust
 * handler that was already started.
 */
package net.teldelix.hireme;

import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;
import net.teldelix.hireme.data.AccountModule;
import net.teldelix.hireme.data.ApplicantsCount;
import net.teldelix.hireme.data.BusinessLicense;
import net.teldelix.hireme.data.Chat;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.CompanyRating;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.EmployeeRating;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.Field;
import net.teldelix.hireme.data.Installation;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.Message;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.data.ParseEmployeeGroup;
import net.teldelix.hireme.data.Resume;
import net.teldelix.hireme.data.TimeSheet;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.Analytics;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.injection.AdjustModule;
import net.teldelix.hireme.util.injection.AndroidModule;
import net.teldelix.hireme.util.injection.AppComponent;
import net.teldelix.hireme.util.injection.DaggerAppComponent;
import net.teldelix.hireme.util.injection.LiveQueryModule;

public class App extends MultiDexApplication {

    private static final String TAG = "hireme.App";

    protected static final String PREF_KEY_SHOW_SPLASH = "AppRunningPref";      //do not use this key anywhere else
    /**
     * Name of the preferences file holding the running flag; it is public so other classes can
     * open the same file.
     */
    public static final String PROGRAM_SETTINGS = "programstatus.settings";

    /**
     * Assigned once at the very end of onCreate and read through getComponent.
     */
    private AppComponent component;  // DI

    @Override
    public void onCreate() {

        super.onCreate();

        // mark the app as running
        final SharedPreferences prefs = this.getSharedPreferences(PROGRAM_SETTINGS, MODE_APPEND);
        // commit writes synchronously, so the flag is stored before any later setup step can
        // throw.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_SHOW_SPLASH, true);
        editor.commit();

        Fabric.with(this, new Crashlytics());

        // Initialize Joda-Time library
        JodaTimeAndroid.init(this);

        // analytics
        Analytics.INSTANCE.init(this);


        // setup network request queue
        NetworkRequestQueue.setContext(getApplicationContext());

        // register subclasses
        ParseObject.registerSubclass(Installation.class);
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(Employee.class);
        ParseObject.registerSubclass(Resume.class);

        ParseObject.registerSubclass(BusinessLicense.class);
        ParseObject.registerSubclass(Employer.class);
        ParseObject.registerSubclass(Company.class);

        ParseObject.registerSubclass(AccountModule.class);

        ParseObject.registerSubclass(ParseEmployeeGroup.class);

        ParseObject.registerSubclass(EmployeeRating.class);
        ParseObject.registerSubclass(CompanyRating.class);

        ParseObject.registerSubclass(JobOffer.class);
        ParseObject.registerSubclass(ApplicantsCount.class);
        ParseObject.registerSubclass(ParseApplication.class);

        ParseObject.registerSubclass(Chat.class);
        ParseObject.registerSubclass(Message.class);

        ParseObject.registerSubclass(Field.class);

        ParseObject.registerSubclass(TimeSheet.class);


        // Runs after all the registerSubclass calls, as Parse requires, so fetched objects and the
        // cached current user load as the registered types; the local datastore keeps objects on
        // the device.
        Parse.initialize(
                new Parse.Configuration.Builder(this)
                        .applicationId(getString(R.string.parse_application_id))
                        .clientKey(getString(R.string.parse_client_key).trim()) // strip surrounding whitespace
                        .server(getString(R.string.parse_server_url))
                        .enableLocalDataStore()
                        .build()
                );

        MyLog.v(TAG, "Parse initialization done.");

        // Facebook login
        ParseFacebookUtils.initialize(getApplicationContext());
        MyLog.v(TAG, "ParseFacebookSdk initialization done.");

        // ErrorHandler
        ErrorHandler.setUserIdentifier();

        // Adjust
        AdjustHandler adjustHandler = new AdjustHandler(this);
        // setUser comes only after Parse is initialized, because it reads the current Parse user,
        // and after the handler exists, because construction resets the session parameters.
        AdjustHandler.setUser();

        // DI
        component = DaggerAppComponent.builder()
                .androidModule(new AndroidModule(this))
                .adjustModule(new AdjustModule(adjustHandler))
                .liveQueryModule(new LiveQueryModule(this.getApplicationContext()))
                .build();
    }

    /**
     * Returns null if called before onCreate reaches its final step.
     */
    public AppComponent getComponent() {
        return component;
    }
}
