/*
 * Dialog that lists validation errors as HTML bullet points above a fixed block of profile hints.
 * The title resource and the accumulated message live in the arguments bundle, which newInstance
 * creates empty. setTitle and addInvalidInputError can therefore write to it before the dialog is
 * shown. onCreateDialog renders the HTML into a padded, link-clickable TextView with underlines
 * stripped, inside an AlertDialog with a single OK button.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.HelperUtil;

public class InvalidInputDialog extends DialogFragment {

    public static final String ARG_KEY_TITLE = "title_invalid_input_dialog";
    public static final String ARG_KEY_MESSAGE = "message";

    public static final String TAG = "InvalidInputDialogFragment";

    /**
     * Setting a fresh Bundle first is required, since setTitle and addInvalidInputError write
     * straight into getArguments().
     */
    public static InvalidInputDialog newInstance(int titleResource) {
            InvalidInputDialog iid =  new InvalidInputDialog();
            iid.setArguments(new Bundle());
            iid.setTitle(titleResource);
            return iid;
    }


    public void setTitle(int title) {
        getArguments().putInt(ARG_KEY_TITLE, title);
    }

    /**
     * Resolves the stored resource id at display time, so the title follows the current locale.
     */
    public CharSequence getTitle() {
        return getText(getArguments().getInt(ARG_KEY_TITLE));
    }


    /**
     * Messages accumulate in the arguments bundle, so they survive recreation. Each call appends
     * "&#8226; text<br/>", so two calls produce two bulleted lines.
     */
    public void addInvalidInputError(String errorMessage) {
        String message = getArguments().getString(ARG_KEY_MESSAGE, "");
        message += "&#8226; "; // add bullet
        message += errorMessage;
        message += "<br/>";
        getArguments().putString(ARG_KEY_MESSAGE, message);
    }

    /**
     * For errors "A" and "B" the HTML becomes "• A<br/>• B<br/><br/>" followed by the hints
     * string. Html.fromHtml turns the "&#8226;" entities into bullets, and LinkMovementMethod
     * makes any links in the hints tappable.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String message = getArguments().getString(ARG_KEY_MESSAGE);
        message += "<br/>"; // add newline
        message += getActivity().getString(R.string.hints_for_application_profile);

        final TextView textView = new TextView(getActivity());
        // add padding around the message text
        int padding = (int) getResources().getDimension(R.dimen.dialog_fragment_text_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setClickable(true);
        textView.setText(Html.fromHtml(message));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        HelperUtil.Companion.stripUnderlines(textView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add action buttons
        builder.setTitle(getTitle())
                .setPositiveButton(android.R.string.ok, null).setView(textView);
        return builder.create();
    }
}
