package net.teldelix.hireme.util.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.teldelix.hireme.R;

/**
 * A pager page that supplies its own tab view and sets the action bar title when it becomes
 * active.
 */
public abstract class FullScreenFragment extends MyFragment {
    private View tabView;

    public View getTitleView(@NonNull ViewGroup parent) {
        // Inflated once and cached. Later calls return the same view, even when given a different
        // parent.
        if (tabView == null) {
            tabView = LayoutInflater.from(parent.getContext()).inflate(R.layout.psts_tab, parent, false);
            TextView titleView = (TextView) tabView.findViewById(R.id.psts_tab_title);
            // If the layout has no title view, the tab is left without a title.
            if (titleView != null) {
                titleView.setText(parent.getContext().getString(getTitleResource()));
            }
        }
        return tabView;
    }

    /**
     * @return the title of this fragment
     */
    @StringRes
    public abstract int getTitleResource();

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     * This always returns null.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Called when this fragment gets active.
     *
     * @param parent the parent activity
     */
    public void onGettingVisibility(@NonNull Activity parent) {
        final ActionBar actionBar = parent.getActionBar();
        // Activities without an action bar skip setting the title.
        if (actionBar != null)
            actionBar.setTitle(getTitleResource());
    }

    /**
     * Called when this fragment's state gets inactive
     *
     * @param parent the activity
     */
    public void onLosingVisibility(Activity parent) {

    }
}
