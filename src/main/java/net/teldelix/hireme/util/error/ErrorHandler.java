/*
 * Central exception handling. Every path logs through logException, which adds Crashlytics keys,
 * appends a CallbackCauseException to Parse errors and reports only unexpected failures. When an
 * Activity is available, it also tells the user, with a toast or, for a ParseException, through
 * handleParseException, which picks the dialog or action per Parse code. synthesizeReason appends
 * a readable reason, and a caller's SparseIntArray can override its built-in code-to-string
 * mapping. The static recentlyLoggedOut flag is set on an invalid session token and read by
 * logException.
 */
package net.teldelix.hireme.util.error;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.ActivityUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.SpecUtil;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.ErrorDialogFragment;
import net.teldelix.hireme.util.ui.ProgressFragment;
import net.teldelix.hireme.util.ui.UserIdEncrypter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    /**
     * Set when the user was logged out because of an invalid session token. While it is set, a
     * NotLoggedInException is treated as benign and not reported to Crashlytics.
     */
    public static boolean recentlyLoggedOut = false;

    /**
     * Logs first, so the exception is recorded even with a null ctx. With a ctx, a ParseException
     * goes to the code-specific dialogs and any other exception shows whatFailed as a short toast.
     */
    public static void handleException(@Nullable Activity ctx, @NonNull Exception e,
                                       @Nullable String whatFailed,
                                       @Nullable SparseIntArray messages) {
        logException(e, whatFailed);

        if (ctx != null) {
            if (e instanceof ParseException) {
                handleParseException(ctx, (ParseException) e, whatFailed, messages);
            } else {
                Toast.makeText(ctx, whatFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The resource can only be turned into text through ctx; without one the exception is logged
     * with a fixed description and the user sees nothing.
     */
    public static void handleException(@Nullable Activity ctx, @NonNull Exception e,
                                       int whatFailedResource,
                                       @Nullable SparseIntArray messages) {
        if (ctx != null) {
            handleException(ctx, e, ctx.getString(whatFailedResource), messages);
        } else {
            logException(e, "whatFailed could not be resolved because context was null");
        }
    }

    public static void handleException(@Nullable Activity ctx, @NonNull Exception e,
                                       int whatFailedResource) {
        handleException(ctx, e, whatFailedResource, null);
    }

    /**
     * Falls back to R.string.error_unknown and the built-in reason mapping.
     */
    public static void handleException(@Nullable Activity ctx, @NonNull Exception e) {
        handleException(ctx, e, R.string.error_unknown);
    }

    /**
     * Log an exception.  Should be called if you're done with an exception. Expected exceptions
     * are not reported to Crashlytics.
     *
     * @param exc  the exception to log
     * @param what description of what failed, attached to the crash report
     */
    public static void logException(@NonNull Exception exc, @Nullable String what) {
        boolean isParseException = exc instanceof ParseException;
        boolean isBenignException = recentlyLoggedOut && exc instanceof NotLoggedInException;

        // The Crashlytics keys are written only when a description is given; the one-argument
        // logException writes none.
        if (what != null) {
            Crashlytics.setString("what", what);
            Crashlytics.setString("message", exc.getMessage());
            if (isParseException) {
                Crashlytics.setInt("code", ((ParseException) exc).getCode());
            }
        }

        // Appends a marker carrying what to the end of the cause chain, with its stack taken from
        // here and cut of error-package frames. When LegacyCleverCallback.doneWithError already
        // appended one, addAsRootCause returns null and the earlier marker with the callback's
        // creation stack is kept.
        if (isParseException) {
            CallbackCauseException rc = CallbackCauseException.addAsRootCause(exc, what);
            if (rc != null) {
                rc.removeErrorPkgFromStacktrace();
            }
        }
        // Printed after the marker is attached, so the printed chain includes it.
        exc.printStackTrace();

        if (isParseException) {
            MyLog.d(TAG, "ParseException code was " + ((ParseException) exc).getCode());
        }
        if (isBenignException) {
            MyLog.d(TAG, "This exception was because of recent logout, everything is fine");
        }

        if (isParseException) {
            // Codes expected in normal use, such as a failed connection or a taken user name or
            // email, return without a Crashlytics report.
            switch (((ParseException) exc).getCode()) {
                case ParseException.CONNECTION_FAILED:
                case ParseException.USERNAME_TAKEN:
                case ParseException.EMAIL_TAKEN:
                case ParseException.EMAIL_NOT_FOUND:
                    return;
                case ParseException.OBJECT_NOT_FOUND:
                    // A wrong login arrives as OBJECT_NOT_FOUND with exactly this message and is
                    // not reported; any other OBJECT_NOT_FOUND goes on to the cloud code check.
                    if ("invalid login parameters".equals(exc.getMessage())) return;
                    // falls through
                case ParseException.SCRIPT_ERROR:
                case ParseException.VALIDATION_ERROR:
                    // Cloud code errors carry a JSON message with their own code. User blocked and
                    // coupon redemption failed are expected and not reported. Any other code, a
                    // message that is not JSON, or one without a code field reaches default
                    // through the JSONException or the inner switch, and is reported.
                    try {
                        JSONObject json = new JSONObject(exc.getMessage());
                        // cloud code error codes: 1405 user blocked, 1406 coupon already redeemed
                        switch (json.getInt("code")) {
                            case SpecUtil.CLOUD_ERROR_CODE_USER_BLOCKED:
                            case SpecUtil.CLOUD_ERROR_CODE_COUPON_REDEMPTION_FAILED:
                                return;
                        }
                    } catch (JSONException ignored) {
                    }
                    // falls through
                default:
                    Crashlytics.logException(exc);
            }
            // Every ParseException stops here, so it is reported at most once.
            return;
        } else if (exc instanceof JSONException && "No value for email".equals(exc.getMessage())
                || isBenignException) {
            // && binds tighter than ||, so this returns for a JSONException whose message is
            // exactly "No value for email" and for any benign exception.
            return;
        }
        Crashlytics.logException(exc);
    }

    /**
     * Without a description no Crashlytics keys are set, and a marker appended here carries a null
     * message.
     */
    public static void logException(@NonNull Exception e) {
        logException(e, null);
    }

    /**
     * Tags later Crashlytics reports with the current user's id after it passes through
     * UserIdEncrypter; without a logged-in user the identifier is left as it was.
     */
    public static void setUserIdentifier() {
        User user = User.Companion.getCurrentUser();
        if (user != null) {
            String encryptedId = UserIdEncrypter.encryptUserId(user.getObjectId());
            Crashlytics.setUserIdentifier(encryptedId);
        }
    }

    /**
     * Try to provide a useful reason why this ParseException was thrown.  This might not always
     * work
     *
     * @param e the exception that was generated with the code
     * @return an apporpriate string resource that describes the error or 0 if nothing is found
     */
    @StringRes
    private static int synthesizeReason(@NonNull ParseException e,
                                        @Nullable SparseIntArray messages) {
        int code = e.getCode();

        // A caller's map wins over the built-in mapping; SparseIntArray.get returns 0 for an
        // absent code, which selects the switch. For example, mapping CONNECTION_FAILED to another
        // string makes that string the reason instead of no_internet_connection.
        int msg = messages == null ? 0 : messages.get(code);

        if (msg == 0) {
            switch (code) {
                case ParseException.EMAIL_TAKEN:
                case ParseException.USERNAME_TAKEN:
                    return R.string.error_username_taken;
                case ParseException.EMAIL_NOT_FOUND:
                    return R.string.error_reason_email_not_found;
                case ParseException.CONNECTION_FAILED:
                    return R.string.no_internet_connection;
                case ParseException.INVALID_SESSION_TOKEN:
                    return getInvalidSessionTokenErrorMsg();
                case ParseException.OBJECT_NOT_FOUND:
                    // Same wrong-login message test as in logException; other OBJECT_NOT_FOUND
                    // errors try the JSON path.
                    if ("invalid login parameters".equals(e.getMessage())) {
                        return R.string.wrong_login_credentials;
                    }
                    // falls through
                case ParseException.SCRIPT_ERROR:
                case ParseException.VALIDATION_ERROR:
                    try {
                        JSONObject json = new JSONObject(e.getMessage());
                        switch (json.getInt("code")) {
                            case SpecUtil.CLOUD_ERROR_CODE_COUPON_REDEMPTION_FAILED:
                                // This cloud code gives a reason only when its message is exactly
                                // "coupon already redeemed"; otherwise break leaves the inner
                                // switch and control falls into default, returning 0.
                                if ("coupon already redeemed".equals(json.getString("message"))) {
                                    return R.string.error_reason_coupon_already_redeemed;
                                }
                                break;
                            case SpecUtil.CLOUD_ERROR_CODE_USER_BLOCKED:
                                return StringUtil.INSTANCE.getStringResByRole(
                                        R.string.error_reason_user_blocked_employee,
                                        R.string.error_reason_user_blocked_employer);
                        }
                    } catch (JSONException ignored) {
                    }
                    // falls through
                default:
                    // 0 tells callers to show whatFailed without a reason.
                    MyLog.d(TAG, "No reason found for code " + code);
                    return 0;
            }
        } else {
            return msg;
        }
    }

    /**
     * Get the correct string according to the user's role DRY
     * @return a string resource with the error message for the user's role
     */
    @StringRes
    private static int getInvalidSessionTokenErrorMsg() {
        return StringUtil.INSTANCE.getStringResByRole(
                R.string.error_invalid_session_token_employee,
                R.string.error_invalid_session_token_employer
        );
    }

    /**
     * Handle an exception that was caused by interaction with the parse services.  This will
     * result in a dialog being shown to the user.
     *
     * @param activity The Activity on which this is done
     * @param e        the exception that was caught
     */
    private static void handleParseException(@NonNull final Activity activity, @NonNull final ParseException e,
                                             String whatFailed,
                                             @Nullable SparseIntArray messages) {

        // The cases rely on fall-through: a forbidden operation not handled by a role reset goes
        // on to the cloud code check, and a cloud code error other than the unverified email goes
        // on to the generic dialog. INVALID_SESSION_TOKEN is listed after default but is still
        // matched by its label.
        switch (e.getCode()) {
            case ParseException.OPERATION_FORBIDDEN:
                // For a logged-in employee or employer, a forbidden operation reapplies that role
                // through the cloud. Success then shows a toast; failure shows an error dialog
                // built from the original exception e, whatFailed and messages, not from ex.
                final User user = User.Companion.getCurrentUser();
                if (user != null) {
                    FunctionCallback<User> callback = new LegacyCleverFunctionCallback<User>(
                            "cloud not sanitize roles") {
                        @Override
                        public void doneNoError(User user) {
                            Toast.makeText(activity, R.string.error_operation_forbidden,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void doneWithError(@NonNull Exception ex) {
                            int reason = ErrorHandler.synthesizeReason(e, messages);
                            String s = reason == 0 ?
                                    whatFailed : whatFailed + ": " + activity.getText(reason);
                            new ErrorDialogFragment(s).show(activity.getFragmentManager());
                        }
                    };

                    // Without a user, or with neither role, nothing is sent and control falls
                    // through.
                    if (user.isEmployee()) {
                        user.becomeEmployee(callback);
                        break;
                    } else if (user.isEmployer()) {
                        user.becomeEmployer(callback);
                        break;
                    }
                }
                // falls through

            case ParseException.SCRIPT_ERROR:
            case ParseException.VALIDATION_ERROR:
                try {
                    JSONObject json = new JSONObject(e.getMessage());
                    // Only the unverified-email cloud code gets its own dialog; other codes leave
                    // this switch and continue to default.
                    switch (json.getInt("code")) {
                        // cloud code error: e-mail address not verified
                        case SpecUtil.CLOUD_ERROR_CODE_EMAIL_NOT_VERIFIED:
                            // whatFailed plus the role-specific reason; whatFailed "Login failed"
                            // gives "Login failed: " followed by the employee or employer text.
                            CharSequence msg =
                                    whatFailed + ": " + activity.getText(
                                            StringUtil.INSTANCE.getStringResByRole(
                                                    R.string.error_reason_email_not_verified_employee,
                                                    R.string.error_reason_email_not_verified_employer
                                            )
                                    );
                            ConfirmationDialogFragment.Companion.newInstance(msg.toString(),
                                    R.string.resend,
                                    android.R.string.cancel,
                                    R.string.error,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Pressing resend shows progress and calls the
                                            // resendEmailVerification cloud function with no
                                            // parameters; progress is dismissed on both outcomes,
                                            // before the toast or the inherited error handling.
                                            ProgressFragment.show(activity);
                                            ParseCloud.callFunctionInBackground("resendEmailVerification",
                                                    new HashMap<String, String>(),
                                                    new LegacyCleverFunctionCallback<Object>("could not resend verification email") {
                                                        @Override
                                                        public void doneNoError(Object o) {
                                                            ProgressFragment.dismiss(activity);
                                                            Toast.makeText(activity,
                                                                    R.string.success_verification_email_resend,
                                                                    Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void doneWithError(@NonNull Exception ex) {
                                                            ProgressFragment.dismiss(activity);
                                                            super.doneWithError(ex);
                                                        }
                                                    });
                                        }
                                    }).show(activity.getFragmentManager());
                            // Returns so the generic error dialog below is not shown as well.
                            return;
                    }
                } catch (JSONException ignored) {
                    // not a JSON message, fall back to the generic error dialog
                }
                // falls through
            default:
                // Shows whatFailed alone when no reason is found, else "whatFailed: reason"; a
                // CONNECTION_FAILED while saving gives the save description, ": " and the
                // no-connection text.
                int reason = synthesizeReason(e, messages);
                String s = reason == 0 ? whatFailed : whatFailed + ": " + activity.getText(reason);
                new ErrorDialogFragment(s).show(activity.getFragmentManager());
                break;
            // Sets recentlyLoggedOut before logging out, so NotLoggedInException failures caused
            // by the logout are not reported, then logs out in the background and returns to the
            // root activity.
            case ParseException.INVALID_SESSION_TOKEN:
                Toast.makeText(activity, getInvalidSessionTokenErrorMsg(), Toast.LENGTH_SHORT).show();
                recentlyLoggedOut = true;
                ParseUser.logOutInBackground();
                ActivityUtil.INSTANCE.goToRootActivity(activity);
                break;
        }
    }
}
