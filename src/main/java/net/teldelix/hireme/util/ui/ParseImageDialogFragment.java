/*
 * Dialog that shows a LocalParseImage in a padded ParseImageView that adjusts its bounds, with a
 * single cancel button; subclasses can extend createBuilder.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;

import net.teldelix.hireme.data.LocalParseImage;

public class ParseImageDialogFragment extends DialogFragment {

    /**
     * Kept only in this field and not in the arguments, so setImage must be called before the
     * dialog is created.
     */
    private LocalParseImage image = null;

    public ParseImageDialogFragment() {
        super();
    }

    public ParseImageView createImageView() {
        ParseImageView piv = new ParseImageView(getActivity());
        piv.setAdjustViewBounds(true);
        return piv;
    }

    public LocalParseImage getImage() {
        return image;
    }

    public void setImage(LocalParseImage image) {
        this.image = image;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createBuilder().create();
    }

    protected AlertDialog.Builder createBuilder() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final ParseImageView imgView = createImageView();
        imgView.setLocalParseImage(image);
        // Converts 5 dp to pixels for the current density, for example 10 px at density 2.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        imgView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // A null listener means the cancel button only dismisses the dialog.
        builder.setView(imgView)
                .setNegativeButton(android.R.string.cancel, null);

        return builder;
    }

}
