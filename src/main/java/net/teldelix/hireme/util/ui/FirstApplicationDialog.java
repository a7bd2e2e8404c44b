/*
 * Shows a hint dialog for a first application by combining two string resources into one HTML text
 * with tappable links, plus an OK button that only closes it.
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

public class FirstApplicationDialog extends DialogFragment {
    public static final String TAG = "FirstApplicationDialogFragment";

    public static FirstApplicationDialog newInstance() {
        FirstApplicationDialog fragment = new FirstApplicationDialog();
        // Passes an empty argument bundle, since the dialog reads everything from resources.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String hintText = getActivity().getString(R.string.application_first_time_hint_text);
        // The two texts are joined with HTML line breaks because the whole string is rendered by
        // Html.fromHtml, which collapses plain newlines.
        String dialogText = hintText + "<br/><br/>" + getActivity().getString(R.string.hints_for_application_profile);

        final TextView textArea = new TextView(getActivity());
        int padding = (int) getResources().getDimension(R.dimen.dialog_fragment_text_padding);
        textArea.setPadding(padding, padding, padding, padding);
        // Being clickable and using LinkMovementMethod lets links in the HTML be tapped, and the
        // helper then removes their underlines.
        textArea.setClickable(true);
        textArea.setText(Html.fromHtml(dialogText));
        textArea.setMovementMethod(LinkMovementMethod.getInstance());
        HelperUtil.Companion.stripUnderlines(textArea);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(getActivity().getString(R.string.application_first_time_hint_title))
                .setPositiveButton(android.R.string.ok, null)
                .setView(textArea);
        return builder.create();
    }
}
