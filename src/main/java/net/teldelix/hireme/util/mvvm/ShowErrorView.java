package net.teldelix.hireme.util.mvvm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import net.teldelix.hireme.util.error.DiErrorHandler;

/**
 * Interface for views, that need to display error messages or provide {@link DiErrorHandler}
 * instance.
 */
public interface ShowErrorView {
    /**
     * Get the error handler instance.
     */
    @NonNull
    DiErrorHandler getErrorHandler();

    /**
     * Shows error to the user.
     * @param errorText        string resource of the error text to show
     */
    @Nullable
    String showError(@StringRes int errorText);
}
