/*
 * Parse FindCallback on top of LegacyCleverCallback. A query without exception hands its result
 * list to the subclass's doneNoError. A failed one goes to the inherited doneWithError, which
 * attaches the creation stack, logs or shows the error and dismisses the progress fragment.
 */
package net.teldelix.hireme.util.error;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * FindCallback that implements doneWithError() by default
 */
public abstract class LegacyCleverFindCallback<T extends ParseObject> extends LegacyCleverCallback
                                                                    implements FindCallback<T> {
    public LegacyCleverFindCallback(@NonNull Activity activity, int whatResource,
                                    @Nullable SparseIntArray messages) {
        super(activity, whatResource, messages);
    }

    public LegacyCleverFindCallback(@NonNull Activity activity, int whatResource) {
        super(activity, whatResource);
    }

    public LegacyCleverFindCallback(@NonNull String what) {
        super(what);
    }

    /**
     * Copies activity, description and messages from another callback; the recorded creation stack
     * is that of this constructor call.
     */
    public LegacyCleverFindCallback(@NonNull LegacyCleverCallback callback) {
        super(callback);
    }

    @Override
    public void done(@Nullable List<T> t, @Nullable ParseException e) {
        if (e == null) doneNoError(t); else doneWithError(e);
    }

    public abstract void doneNoError(@NonNull List<T> t);
}
