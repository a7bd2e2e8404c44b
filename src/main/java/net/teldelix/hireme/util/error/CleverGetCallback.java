/*
 * Parse GetCallback that routes a result without exception to the subclass's doneNoError and any
 * ParseException to CleverCallback.doneWithError, which shows and logs the error through the
 * ShowErrorView.
 */
package net.teldelix.hireme.util.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import net.teldelix.hireme.util.mvvm.ShowErrorView;

/**
 * GetCallback which handles errors by default
 */
public abstract class CleverGetCallback<T extends ParseObject> extends CleverCallback
                                                                    implements GetCallback<T> {
    public CleverGetCallback(@NonNull ShowErrorView activity, int whatResource,
                             @Nullable SparseIntArray messages) {
        super(activity, whatResource, messages);
    }

    public CleverGetCallback(@NonNull ShowErrorView activity, int whatResource) {
        super(activity, whatResource);
    }

    /**
     * Reuses the other callback's view, resource and message map, but records a new creation stack
     * here.
     */
    public CleverGetCallback(@NonNull CleverCallback callback) {
        super(callback);
    }

    @Override
    public void done(@Nullable T t, @Nullable ParseException e) {
        if (e == null) doneNoError(t); else doneWithError(e);
    }

    public abstract void doneNoError(@Nullable T t);

}
