/*
 * Wraps the Adjust attribution SDK. The constructor configures and starts the SDK for the whole
 * application. It also hooks an activity lifecycle listener that sends a page-view event and
 * forwards resume and pause to the SDK on each screen change. Session partner parameters are
 * shared static state inside the SDK: resetSessionParameters cuts them down to one fixed entry,
 * setUser adds user id, user type and plan on top, and unsetUser goes back to the fixed entry.
 * Because init resets those parameters, setUser must run after the handler is constructed, or its
 * values are wiped. The public token and name constants are for callers that build their own
 * events and pass them to trackEvent.
 */
package net.teldelix.hireme;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.Analytics;
import net.teldelix.hireme.util.ui.UserIdEncrypter;

public class AdjustHandler {

    /**
     * Identifies the app to Adjust; it is passed only to the AdjustConfig built in init.
     */
    private static final String appToken = "YOUR_ADJUST_APP_TOKEN";

    // page view general
    private static final String adjustTokenPageView = "ov1fcv";

    // register
    public static final String adjustTokenRegisterEmployee = "8m3tqx";
    public static final String adjustTokenRegisterCompany = "yawebf";

    public static final String adjustCategoryRegister = "register";
    public static final String adjustActionRegisterEmployee = "registerEmployee";
    public static final String adjustActionRegisterCompany = "registerCompany";

    public static final String labelEmployee = "employee";
    public static final String labelCompany = "company";

    // profile
    public static final String adjustTokenProfileComplete = "iqos0q";
    public static final String adjustActionProfileComplete = "profileComplete";
    public static final String adjustCategoryProfile = "profile";

    // jobs
    public static final String adjustTokenJobPreferencesComplete = "fuis77";
    public static final String adjustActionJobPreferencesComplete = "jobPreferencesComplete";
    public static final String adjustTokenJobSeen = "p1azdn";
    public static final String adjustActionJobSeen = "jobSeen";
    public static final String adjustTokenApply = "mfl2cz";
    public static final String adjustActionApply = "apply";

    public static final String adjustCategoryJobs = "jobs";

    // login
    public static final String adjustTokenLogin = "f5v13v";
    public static final String adjustActionLogin = "login";

    public static final String adjustCategoryLogin = "login";

    // offer jobs
    public static final String adjustTokenOfferJob = "pd7d2k";
    public static final String adjustActionofferJob = "offerJob";

    // chats
    public static final String adjustTokenCall = "j69bf6";
    public static final String adjustActionCall = "call";
    public static final String adjustTokenInitiateChat = "ym2006";
    public static final String adjustActionInitiateChat = "initiateChat";


    /**
     * Reports the SDK's own enabled flag, so it reflects a setEnabled call made through this class
     * or anywhere else.
     */
    public static boolean isEnabled() {
        return Adjust.isEnabled();
    }

    /**
     * Static passthrough to the SDK, so the setting applies to the whole process rather than to
     * this handler instance.
     */
    public static void setEnabled(boolean enabled) {
        Adjust.setEnabled(enabled);
    }


    /**
     * Constructing a handler starts the SDK and registers lifecycle callbacks; App builds exactly
     * one in onCreate, and a second instance would register a second listener and double every
     * page-view event.
     */
    public AdjustHandler(@NonNull Application application) {
        init(application);
    }

    /**
     * Sends an event the caller built from one of the token constants; the SDK attaches the
     * current session partner parameters to it.
     */
    public void trackEvent(AdjustEvent adjustEvent) {
        Adjust.trackEvent(adjustEvent);
    }



    private void init(@NonNull Application application) {

        // Uses the sandbox unless the cloud flavor is exactly "prod", so every other flavor
        // reports to the test environment.
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        if (BuildConfig.FLAVOR_cloud.equals("prod")) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        // The fourth argument, true, permits the SUPRESS log level that is set below.
        AdjustConfig config = new AdjustConfig(application.getBaseContext(), appToken, environment, true);

        // LogLevel.VERBOSE: show all logs.
        // LogLevel.SUPRESS: suppress all loggings.
        config.setLogLevel(LogLevel.SUPRESS);

        // The lifecycle callbacks registered next call trackEvent, onResume and onPause, which all
        // depend on the configuration passed here.
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Each process starts with only the fixed parameter, which wipes anything added before
        // construction.
        resetSessionParameters();

    }

    /**
     * Clears all session partner parameters and then restores the single fixed "aip" entry; runs
     * at startup and from unsetUser.
     */
    private static void resetSessionParameters() {
        Adjust.resetSessionPartnerParameters();
        Adjust.addSessionPartnerParameter("aip", "1");
    }

    /**
     * Adds the hashed user id under two keys, then the user type, then the plan for companies.
     * With no current user it changes nothing. For employers outside the enterprise flavor, the
     * plan is set later from a background callback. It may therefore arrive after this method
     * returns, or never arrive if the fetch fails or the user has no employer.
     */
    public static void setUser() {

        User user = User.Companion.getCurrentUser();

        if (user != null) {

            // encrypt user id for privacy
            final String hashedUserId = UserIdEncrypter.encryptUserId(user.getObjectId());

            Adjust.addSessionPartnerParameter("userId1", hashedUserId);
            Adjust.addSessionPartnerParameter("userId2", hashedUserId);

            Analytics.INSTANCE.setUser(hashedUserId);

            if (user.isEmployee()) {

                Adjust.addSessionPartnerParameter("userType", "employee");

            } else {

                Adjust.addSessionPartnerParameter("userType", "company");

                // set the active plan
                if (BuildConfig.FLAVOR_version.equals("enterprise")) {

                    Adjust.addSessionPartnerParameter("plan", "enterpriseCloud");

                } else {

                    Employer employer = user.getEmployer();

                    if (employer != null) {

                        employer.fetchHasPublicPremiumInBackground(new FunctionCallback<Boolean>() {

                            @Override
                            public void done(Boolean hasPublicPremium, ParseException exception) {
                                // On error no plan parameter is added, and the session carries
                                // none until a later setUser succeeds.
                                if (exception == null) {
                                    if (hasPublicPremium) {
                                        Adjust.addSessionPartnerParameter("plan", "publicStandard");
                                    } else {
                                        Adjust.addSessionPartnerParameter("plan", "free");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Restores the fixed parameter set, dropping userId1, userId2, userType and plan from later
     * events.
     */
    public static void unsetUser() {
        resetSessionParameters();
    }



    /**
     * Hooks every activity in the app, but only resume and pause do any work, which keeps the
     * SDK's session state in step with the activity in front.
     */
    private final static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {

            // The simple class name tags the page-view event. Analytics below gets
            // getLocalClassName instead, which keeps any sub-package relative to the app package,
            // so the two names differ for activities outside the root package.
            String screenName = activity.getClass().getSimpleName();

            AdjustEvent adjEvent = new AdjustEvent(adjustTokenPageView);
            adjEvent.addPartnerParameter("cd", screenName);
            Adjust.trackEvent(adjEvent);

            Adjust.onResume();

            // log screen with app analytics
            Analytics.INSTANCE.logScreenHit(activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
