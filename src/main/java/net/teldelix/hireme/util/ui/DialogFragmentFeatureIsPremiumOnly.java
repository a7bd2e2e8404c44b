/*
 * Shows an alert dialog with a fixed title, the caller's message string resource followed by a
 * price-info string, and a single OK button that closes it.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.HelperUtil;

public class DialogFragmentFeatureIsPremiumOnly extends DialogFragment {
    public static final String TAG = "DialogFragmentPremiumOnly";
    private static final String message_key = "message";

    /**
     * Only the resource id goes into the arguments Bundle, so a fragment recreated by the system
     * can still find its message.
     */
    public static DialogFragmentFeatureIsPremiumOnly newInstance(@StringRes int message) {
        DialogFragmentFeatureIsPremiumOnly frag = new DialogFragmentFeatureIsPremiumOnly();
        Bundle args = new Bundle();
        args.putInt(message_key, message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int messageRes = getArguments().getInt(message_key);

        String message = getActivity().getString(messageRes);

        String priceInfo = getActivity().getString(R.string.link_hireme_price);

        TextView msg = new TextView(getActivity());
        // Padding is 10dp on the left and right and 5dp on top, converted to pixels for the
        // current display, with none at the bottom.
        msg.setPadding(HelperUtil.Companion.dpToPx(getActivity(), 10), HelperUtil.Companion.dpToPx(getActivity(), 5), HelperUtil.Companion.dpToPx(getActivity(), 10), 0);
        msg.setClickable(true);
        // The two strings are joined with HTML line breaks and parsed as HTML, so links inside
        // them become clickable spans, and LinkMovementMethod makes those spans respond to taps.
        msg.setText(Html.fromHtml("<br/>" + message + "<br/><br/>" + priceInfo + "<br/>"));
        msg.setMovementMethod(LinkMovementMethod.getInstance());

        HelperUtil.Companion.stripUnderlines(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.title_chat_premium_only))
        .setPositiveButton(android.R.string.ok, null)
        .setView(msg);

        return builder.create();
    }
}
