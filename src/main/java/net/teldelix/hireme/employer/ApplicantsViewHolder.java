/*
 * Looks up the applicant-specific row views of list_item_applicant once per row, on top of the
 * base EmployeeViewHolder views. ApplicantsAdapter.fillInterface then sets them without searching
 * again. The fields are package-private so that adapter can reach them directly.
 */
package net.teldelix.hireme.employer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.EmployeeAdapter;

public class ApplicantsViewHolder extends EmployeeAdapter.EmployeeViewHolder {
	TextView appliedOn;
	View favoriteIcon;
	ImageView successIcon;

    public ApplicantsViewHolder(View rootView) {
        super(rootView);
        this.appliedOn = (TextView) rootView.findViewById(R.id.applied_on);
        this.favoriteIcon = rootView.findViewById(R.id.favorite_icon);
        this.successIcon = (ImageView) rootView.findViewById(R.id.success_icon);
    }
}
