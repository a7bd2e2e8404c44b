/*
 * Shows an error alert with a single message, an OK button and a fixed error title. The message is
 * kept in the fragment arguments so it survives recreation. Instances come from either newInstance
 * or the message constructor, and these set or clear the static OK listener. show wraps the
 * framework call and logs an IllegalStateException instead of throwing it.
 */
package net.teldelix.hireme.util.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.error.ErrorHandler;

public class ErrorDialogFragment extends DialogFragment {

    public static final String TAG = "ErrorDialogFragment";
    public static final String ARG_KEY_MSG = "msg";
    /**
     * Static, so one listener is shared by every instance. The listener-taking newInstance
     * replaces it, and the plain one and the message constructor clear it.
     */
    private static DialogInterface.OnClickListener okListener;

    @SuppressWarnings("UnusedDeclaration")
    public ErrorDialogFragment() {
    }

    public static ErrorDialogFragment newInstance(CharSequence message) {
        okListener = null;
        ErrorDialogFragment f = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_KEY_MSG, message);
        f.setArguments(args);
        return f;
    }

    public static ErrorDialogFragment newInstance(CharSequence message, DialogInterface.OnClickListener onClickListener) {
        // Order matters here: the one-argument newInstance clears okListener, so the listener must
        // be stored after that call.
        ErrorDialogFragment f = newInstance(message);
        okListener = onClickListener;
        return f;
    }

    @SuppressLint("ValidFragment")
    public ErrorDialogFragment(CharSequence msg) {
        okListener = null;
        Bundle args = new Bundle();
        args.putCharSequence(ARG_KEY_MSG, msg);
        setArguments(args);
    }

    public CharSequence getMessage() {
        Bundle args = getArguments();
        CharSequence msg = null;
        if (args != null) {
            msg = args.getCharSequence(ARG_KEY_MSG);
        }
        // Falls back to the generic unknown-error string when there are no arguments or the stored
        // message is null.
        if (msg == null) {
            msg = getText(R.string.error_unknown);
        }
        return msg;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getMessage());
        // The static listener is read when the dialog is built, so the value set most recently by
        // any entry point is the one used.
        builder.setPositiveButton(android.R.string.ok, okListener);
        builder.setTitle(R.string.error);
        return builder.create();
    }

    public void show(FragmentManager fragmentManager) {
        // The fragment manager throws IllegalStateException when a commit is not allowed, for
        // example after the activity state has been saved. The exception is logged rather than
        // propagated.
        try {
            super.show(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            ErrorHandler.logException(e);
        }
    }

}
