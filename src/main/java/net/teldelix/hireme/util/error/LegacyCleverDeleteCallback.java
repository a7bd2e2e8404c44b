/*
 * Parse DeleteCallback on top of LegacyCleverCallback. A delete without exception goes to the
 * subclass's doneNoError. A failed one goes to the inherited doneWithError, which attaches the
 * creation stack, logs or shows the error and dismisses the progress fragment.
 */
package net.teldelix.hireme.util.error;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.parse.DeleteCallback;
import com.parse.ParseException;

/**
 * DeleteCallback which handles errors by default
 */
public abstract class LegacyCleverDeleteCallback extends LegacyCleverCallback
                                                 implements DeleteCallback  {
    public LegacyCleverDeleteCallback(@NonNull Activity activity, int whatResource,
                                      @Nullable SparseIntArray messages) {
        super(activity, whatResource, messages);
    }

    public LegacyCleverDeleteCallback(@NonNull Activity activity, int whatResource) {
        super(activity, whatResource);
    }

    /**
     * With only a description there is no Activity, so a failure is logged but not shown.
     */
    public LegacyCleverDeleteCallback(@NonNull String what) {
        super(what);
    }

    public LegacyCleverDeleteCallback(@NonNull LegacyCleverCallback callback) {
        super(callback);
    }

    @Override
    public void done(@Nullable ParseException e) {
        // doneNoError runs only when e is null.
        if (e == null) doneNoError(); else doneWithError(e);
    }

    public abstract void doneNoError();
}
