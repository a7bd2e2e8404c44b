/*
 * Base for the legacy Parse callbacks. It keeps an optional Activity, the failure description and
 * per-code message overrides, and records its creation stack. On failure, doneWithError appends a
 * CallbackCauseException with that stack, then logs the error, and with an Activity shows it
 * through ErrorHandler, and finally dismisses the progress fragment.
 */
package net.teldelix.hireme.util.error;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import net.teldelix.hireme.util.ui.ProgressFragment;

public class LegacyCleverCallback {
    private final Activity activity;
    private final String what;
    private final SparseIntArray messages;
    /**
     * Never thrown; it only captures the stack at construction. The trimming strips constructor
     * frames from this package, subclass constructors here included, so the trace starts where the
     * callback was created.
     */
    private final Exception exc;

    private LegacyCleverCallback(@Nullable Activity activity, @NonNull String what,
                       @Nullable SparseIntArray messages) {
        this.activity = activity;
        this.what = what;
        this.messages = messages;
        this.exc = new Exception();
    }

    public LegacyCleverCallback(@NonNull Activity activity, int whatResource,
                                @Nullable SparseIntArray messages) {
        this(activity, activity.getString(whatResource), messages);
    }

    public LegacyCleverCallback(@NonNull Activity activity, int whatResource) {
        this(activity, whatResource, null);
    }

    /**
     * Without an activity a failure is only logged.
     */
    public LegacyCleverCallback(@NonNull String what) { this(null, what, null); }

    public LegacyCleverCallback(@NonNull LegacyCleverCallback pcc) {
        this(pcc.activity, pcc.what, pcc.messages);
    }

    /**
     * Do not call manually and make sure that this is the first call in the callback i.e. put
     * <pre>if (e != null) { doneWithError(e); return; }</pre>
     * on top of your callback
     */
    public void doneWithError(@NonNull Exception e) {
        // If the chain already ends in a marker, that marker and its stack are kept.
        CallbackCauseException rc = CallbackCauseException.addAsRootCause(e, what);
        if (rc != null) {
            rc.setStackTrace(exc.getStackTrace());
            rc.removeErrorPkgFromStacktrace();
        }
        // Either branch logs exactly once, since handleException logs before showing anything.
        if (activity == null) {
            ErrorHandler.logException(e, what);
        } else {
            ErrorHandler.handleException(activity, e, this.what, this.messages);
        }
        dismissProgressFragment();
    }

    public void dismissProgressFragment() {
        ProgressFragment.dismiss(getActivity());
    }

    public Activity getActivity() {
        return activity;
    }
}
