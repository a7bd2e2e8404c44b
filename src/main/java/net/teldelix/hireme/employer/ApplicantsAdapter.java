/*
 * Binds Application items to list_item_applicant rows through the EmployeeAdapter base class. The
 * base class calls back here for view holders, row filling and the item list. The adapter owns its
 * own list, and updateApplications replaces its contents and notifies the view. Each row shows the
 * application date, a favorite marker and a status icon: a check for successful applications, a
 * cross for rejected ones, and nothing otherwise.
 */
package net.teldelix.hireme.employer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Application;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.util.DateUtil;
import net.teldelix.hireme.util.ui.EmployeeAdapter;

public class ApplicantsAdapter extends EmployeeAdapter<ApplicantsViewHolder,
    Application> {
    /**
     * Owned by the adapter. Callers' lists are copied into it, so later edits to a caller's list
     * are not shown until updateApplications is called again.
     */
    protected final List<Application> applications; // where to get the data from

    public ApplicantsAdapter(Context context, List<Application> applications) {
        super(context, R.layout.list_item_applicant);

        this.applications = new ArrayList<>();

        // A null list leaves the adapter empty. Because notifyDataSetChanged is overridable, a
        // subclass's override already runs during this constructor.
        if (applications != null) {
            updateApplications(applications);
        }
    }

    @Override
    protected ApplicantsViewHolder newViewHolder(View rootView) {
        return new ApplicantsViewHolder(rootView);
    }

    @Override
    protected void fillInterface(View rootView, ApplicantsViewHolder holder,
            Application item) {
        // The base class fills the shared employee fields first; this method only adds the
        // applicant-specific views.
        super.fillInterface(rootView, holder, item);

        holder.appliedOn.setText(
            DateUtil.INSTANCE.formatDateWithTime(
                getContext(),
                item.getAppliedAt()));

        if (item.isFromFavorite()) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        // Success is tested first, so a successful application shows the check even if its status
        // would also match the rejected constant.
        if (item.isSuccess()) {
            holder.successIcon.setImageResource(R.drawable.checked);
            holder.successIcon.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED) {
            holder.successIcon.setImageResource(R.drawable.cancel);
            holder.successIcon.setVisibility(View.VISIBLE);
        } else {
            // Every branch sets the icon's visibility, so a reused row view cannot keep the
            // previous item's icon.
            holder.successIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<Application> getItems() {
        return applications != null ? applications : new ArrayList<Application>();
    }

    /**
     * The list is cleared before copying. Passing the adapter's own list here would therefore
     * leave it empty.
     */
    public void updateApplications(@NonNull List<Application> applications) {
        this.applications.clear();
        this.applications.addAll(applications);
        notifyDataSetChanged();
    }
}
