/*
 * Parse SaveCallback on top of LegacyCleverCallback. A save without exception calls the subclass's
 * doneNoError, and a failed one calls the inherited doneWithError, which logs or shows the error
 * and dismisses the progress fragment.
 */
package net.teldelix.hireme.util.error;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * SaveCallback which handles errors by default
 */
public abstract class LegacyCleverSaveCallback extends LegacyCleverCallback
                                         implements SaveCallback	 {
    public LegacyCleverSaveCallback(@NonNull Activity activity, int whatResource,
                                    @Nullable SparseIntArray messages) {
        super(activity, whatResource, messages);
    }

    public LegacyCleverSaveCallback(@NonNull Activity activity, int whatResource) {
        super(activity, whatResource);
    }

    /**
     * Description-only form: there is no Activity, so failures are only logged.
     */
    public LegacyCleverSaveCallback(@NonNull String what) { super(what); }

    public LegacyCleverSaveCallback(@NonNull LegacyCleverCallback callback) {
        super(callback);
    }

    @Override
    public void done(@Nullable ParseException e) {
        // doneNoError runs only when e is null.
        if (e == null) doneNoError(); else doneWithError(e);
    }

    public abstract void doneNoError();
}
