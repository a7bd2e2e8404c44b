/*
 * Builds an alert dialog that stacks an optional HTML message above an input layout supplied by a
 * subclass, with a title, a submit button and a cancel button. Subclasses provide the resources
 * through the abstract getters and receive the inflated input view in onSubmitClick. The button
 * handlers are attached only after the dialog is shown, so submit does not close the dialog by
 * itself. Cancel calls onCancelClick and then dismisses.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.HelperUtil;

/**
 * An abstract generic dialog fragment that shows an input view with an optional message
 * and submit/cancel buttons.
 */
public abstract class EnterDataDialogFragment<T extends View> extends DialogFragment {

    /**
     * Returning 0 means no message. Any other value is a string resource that is read as HTML and
     * shown above the input view.
     */
    protected int getMessageResource() {
        return 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) getResources().getDimension(R.dimen.dialog_fragment_text_padding);
        // Bottom padding stays at zero because the message text carries its own bottom padding.
        ll.setPadding(padding, padding, padding, 0);
        // The layout is inflated without a parent, so the root's layout params are not applied.
        // The unchecked cast to T assumes that the layout root matches the subclass's view type.
        final T rootView = (T) getActivity().getLayoutInflater().inflate(getViewResource(), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Both buttons get null listeners here only so that they exist; their real handlers are
        // set in onShow.
        builder.setView(ll)
                .setTitle(getTitleResource())
                .setPositiveButton(getPositiveButtonLabelResource(), null)
                .setNegativeButton(android.R.string.cancel, null);
        if (getMessageResource() != 0) {
            TextView messageText = new TextView(getActivity());
            messageText.setPadding(0, 0, 0, padding);
            messageText.setClickable(true);
            // Html.fromHtml together with LinkMovementMethod makes links in the message tappable,
            // and the helper then removes their underlines.
            messageText.setText(Html.fromHtml(getString(getMessageResource())));
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            HelperUtil.Companion.stripUnderlines(messageText);
            ll.addView(messageText);
        }
        // The input view is added after the message, so when a message exists the input sits below
        // it.
        ll.addView(rootView);
        final AlertDialog dialog = builder.create();
        Window w = dialog.getWindow();
        if (w != null) {
            // Asks for the soft keyboard to be visible as soon as the dialog opens.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only once the dialog is shown. Replacing the click
                // listener here bypasses AlertDialog's automatic dismissal, so onSubmitClick
                // decides whether the dialog closes.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmitClick(rootView);
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClick();
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    @StringRes
    protected abstract int getPositiveButtonLabelResource();

    @StringRes
    protected abstract int getTitleResource();

    @LayoutRes
    protected abstract int getViewResource();

    protected abstract void onSubmitClick(@NonNull T rootView);

    @SuppressWarnings("UnusedParameters")
    protected void onCancelClick() {
        // NO-OP
    }
}
