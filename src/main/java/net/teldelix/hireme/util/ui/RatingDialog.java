/*
 * Dialog in which the user gives a star rating to a target whose name subclasses supply, then
 * saves it through the Rating set on the dialog. onCreateDialog builds the view and an alert
 * dialog, and on show rewires the save button so a click runs onRating instead of closing the
 * dialog. onRating rejects a zero rating by showing an error text, which any change to the bar
 * hides again; otherwise it starts the background save and dismisses. setRating must be called
 * before save is pressed.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Rating;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback;

public abstract class RatingDialog extends DialogFragment {

    public static final String TAG = "RatingDialog";

    /**
     * Must be set through setRating before save is pressed; onRating uses it without a null check.
     */
    private Rating<?, ?> rating;

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View rootView = createRootView();

        // The positive button gets a null listener here and its real listener in onShow, so the
        // dialog stays open when the rating is rejected.
        final AlertDialog d = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setTitle(StringUtil.INSTANCE.getStringResByRole(
                        R.string.dialog_title_rating_employee,
                        R.string.dialog_title_rating_employer))
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                // The button can only be fetched once the dialog is shown, hence wiring the click
                // here.
                Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRating(rootView);
                    }
                });
            }
        });

        return d;
    }

    public void show(@NonNull FragmentManager fm) {
        show(fm, TAG);
    }

    @Nullable
    public abstract String getTargetName();

    @NonNull
    protected View createRootView() {
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_rating,
                null);
        ((TextView) rootView.findViewById(R.id.rated_subject)).setText(getTargetName());

        RatingBar bar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any change to the bar hides the error that onRating shows for a zero rating.
                rootView.findViewById(R.id.text_view_error).setVisibility(View.GONE);
            }
        });
        bar.setActivated(true);
        LayerDrawable stars = (LayerDrawable) bar.getProgressDrawable();
        // Tints the star layers with the highlight colour.
        DrawableCompat.setTint(stars, getResources().getColor(R.color.highlight1));
        return rootView;
    }

    protected void onRating(@NonNull View rootView) {
        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        // The cast drops fractional stars: 2.5 becomes 2, and 0.5 becomes 0, which is then
        // rejected.
        int ratingVal = (int) ratingBar.getRating();
        if (ratingVal > 0) {
            final Activity activity = getActivity();

            // Saves in the background with the error_save_rating string passed to the callback;
            // the success toast uses the activity captured here, since the dialog is gone by then.
            rating.completeInBackground(ratingVal,
                    new LegacyCleverSaveCallback(activity, R.string.error_save_rating) {
                @Override
                public void doneNoError() {
                    Toast.makeText(activity, R.string.save_rating_success, Toast.LENGTH_SHORT).show();
                }
            });

            // Dismisses at once without waiting for the save to finish.
            getDialog().dismiss();

        } else {
            rootView.findViewById(R.id.text_view_error).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    public Rating getRating() {
        return rating;
    }

    public void setRating(@NonNull Rating rating) {
        this.rating = rating;
    }
}
