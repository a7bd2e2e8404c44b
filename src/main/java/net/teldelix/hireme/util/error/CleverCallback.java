package net.teldelix.hireme.util.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import net.teldelix.hireme.util.mvvm.ShowErrorView;

/**
 * Callback that shows and logs errors through a ShowErrorView
 */
public class CleverCallback {
    private final ShowErrorView activity;
    private final int what;
    private final SparseIntArray messages;
    private final Exception exc;

    public CleverCallback(@NonNull ShowErrorView activity, int whatResource,
                          @Nullable SparseIntArray messages) {
        this.activity = activity;
        this.what = whatResource;
        this.messages = messages;
        // Captures the stack at construction, which is where the asynchronous request was started.
        // This trace is later given to the root cause.
        this.exc = new Exception();
    }

    public CleverCallback(@NonNull ShowErrorView activity, int whatResource) {
        this(activity, whatResource, null);
    }

    /**
     * Copies the view, message and overrides, but captures a fresh construction stack.
     */
    public CleverCallback(@NonNull CleverCallback pcc) {
        this(pcc.activity, pcc.what, pcc.messages);
    }

    /**
     * Do not call manually and make sure that this is the first call in the callback i.e. put
     * <pre>if (e != null) { doneWithError(e); return; }</pre>
     * on top of your callback
     */
    public void doneWithError(@NonNull Exception e) {
        // The error is shown first so that the text the user sees becomes the root cause message
        // and the logged description.
        String displayedError = activity.showError(what);

        // Null means a marker was already present, so the existing trace is kept.
        CallbackCauseException rc = CallbackCauseException.addAsRootCause(e, displayedError);
        if (rc != null) {
            rc.setStackTrace(exc.getStackTrace());
            rc.removeErrorPkgFromStacktrace();
        }
        activity.getErrorHandler().logException(e, displayedError);
    }
}
