/*
 * Shows a non-cancellable, centred progress spinner in a transparent dialog, found again through
 * one fixed fragment tag. The static show methods add a new instance with commitAllowingStateLoss.
 * The static dismiss methods first flush pending transactions and then look the fragment up by
 * that tag, so a spinner shown just before can still be found. A lazily created static
 * IdleNotifier holds an idle flag and one callback that other code can read and trigger.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.error.ErrorHandler;

public class ProgressFragment extends DialogFragment {

    public static final String TAG = "net.teldelix.util.ui.ProgressFragment";

    /**
     * Created on the first call to idle() and reused afterwards.
     */
    private static IdleNotifier idleNotifier = null;

    public static void show(@NonNull FragmentManager fm) {
        new ProgressFragment().show(fm, TAG);
    }

    public static void show(@Nullable Activity activity) {
        if (activity != null) {
            show(activity.getFragmentManager());
        }
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        if (fm != null) {
            try {
                fm.executePendingTransactions(); // TODO figure out if there is a way to get rid of
                // possible NullPointerException in this call
                // (then remove the try-catch)
            } catch (NullPointerException ignored) {
            }
            // Only the fragment registered under TAG is dismissed; a null activity or manager
            // makes these methods do nothing.
            Fragment f = fm.findFragmentByTag(TAG);
            if (f != null && f instanceof ProgressFragment) {
                ((ProgressFragment) f).dismiss();
            }
        }
    }

    public static void dismiss(@Nullable Activity activity) {
        if (activity != null) {
            dismiss(activity.getFragmentManager());
        }
    }

    public ProgressFragment() {
        // Retained across configuration changes and not cancellable by back or outside taps, so
        // only dismiss removes it.
        setRetainInstance(true);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TransparentProgressDialog(getActivity());
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Committing with state loss allowed avoids a throw when showing after the state is saved;
        // an IllegalStateException from the transaction is logged, not propagated.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException exc) {
            ErrorHandler.logException(exc);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the variant that tolerates state loss, matching how show
        // commits.
        super.dismissAllowingStateLoss();
    }

    public static IdleNotifier idle() {
        if (idleNotifier == null) {
            idleNotifier = new IdleNotifier();
        }
        return idleNotifier;
    }

    private static class TransparentProgressDialog extends Dialog {

        public TransparentProgressDialog(Context context) {
            // The style gives the transparent look; the window is then centred and holds only a
            // ProgressBar.
            super(context, R.style.TransparentProgressDialog);
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlmp = window.getAttributes();
                wlmp.gravity = Gravity.CENTER;
                window.setAttributes(wlmp);
            }
            setTitle(null);
            setContentView(new ProgressBar(context));
        }

    }

    public static final class IdleNotifier {

        /**
         * Starts true; only setIdle changes it and isIdleNow reads it.
         */
        boolean idle = true;

        private IdleCallback idleCallback;

        public String getName() {
            return TAG;
        }

        public boolean isIdleNow() {
            return idle;
        }

        public void setIdle(boolean value) {
            idle = value;
        }

        public void registerIdleTransitionCallback(IdleCallback callback) {
            // Only one callback is kept; registering another replaces it.
            idleCallback = callback;
        }

        public void callback() {
            // Does nothing when no callback is registered.
            if (idleCallback != null)
                idleCallback.callback();
        }

        public interface IdleCallback {
            void callback();
        }
    }


}
