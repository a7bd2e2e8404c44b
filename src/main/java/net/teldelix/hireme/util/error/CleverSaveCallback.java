/*
 * Parse SaveCallback that calls the subclass's doneNoError when the save succeeded and otherwise
 * the inherited doneWithError, which shows and logs the error through the given LceView.
 */
package net.teldelix.hireme.util.error;

import android.util.SparseIntArray;

import com.parse.ParseException;
import com.parse.SaveCallback;

import net.teldelix.hireme.util.mvvm.LceView;

/**
 * SaveCallback which handles errors by default
 */
public abstract class CleverSaveCallback extends CleverCallback
                                         implements SaveCallback	 {
    public CleverSaveCallback(LceView activity, int whatResource,
                              SparseIntArray messages) {
        super(activity, whatResource, messages);
    }

    public CleverSaveCallback(LceView activity, int whatResource) {
        super(activity, whatResource);
    }

    /**
     * Copies view, resource and message map from another callback while recording a fresh creation
     * stack.
     */
    public CleverSaveCallback(CleverCallback callback) {
        super(callback);
    }

    @Override
    public void done(ParseException e) {
        if (e == null) doneNoError(); else doneWithError(e);
    }

    public abstract void doneNoError();
}
