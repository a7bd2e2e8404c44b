/*
 * Lists the open ratings the user still has to give, with the user's own aggregate rating above
 * them, and opens a RatingDialog for a tapped entry. Subclasses supply the adapter's data, the
 * dialog, the own-rating lookup and the background refresh. onRefresh starts that refresh, and
 * notifyDataSetChanged, the data-change callback, redraws the list and stops the spinner. A
 * delayed runnable on refreshTimoutHandler stops the spinner after SpecUtil.REFRESH_TIMEOUT if no
 * data arrives. The tapped position is kept in the saved state so a restored RatingDialog can get
 * its Rating back.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.NotificationProvidingObject;
import net.teldelix.hireme.data.Rateable;
import net.teldelix.hireme.data.Rating;
import net.teldelix.hireme.util.SpecUtil;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.ErrorHandler;

public abstract class RatingFragment extends FullScreenFragment implements
        SwipeRefreshLayout.OnRefreshListener, NotificationProvidingObject.DataChangedListener {

    public static final String TAG = "RatingFragment";

    /**
     * Bundle key under which the tapped list position survives recreation.
     */
    private static final String KEY_RATING_IDX = "net.teldelix.hireme.util.ui.RatingFragment.ratingIdx";

    private OpenRatingsAdapter adapter;

    /**
     * -1 until an item is tapped; then the position of the last tapped entry, used to give a
     * restored dialog its Rating again.
     */
    private int ratingIdx = -1;
    protected final Handler refreshTimoutHandler = new Handler();
    /**
     * Fallback that clears the spinner when no data change arrives in time; it does nothing once
     * the fragment has no view.
     */
    protected Runnable handleRefreshTimout = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                ((SwipeRefreshLayout)getView().findViewById(R.id.swipe_refresh_layout))
                        .setRefreshing(false);
            }
        }
    };

    /**
     * Instance field, not saved in the bundle; cleared after the first onCreateView so the initial
     * spinner is shown only once per instance.
     */
    private boolean firstCreate = true;

    @NonNull
    public OpenRatingsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Also attaches the adapter to the list in the given root view; getAdapter returns non-null
     * only after this has been called.
     */
    public void setAdapter(@NonNull View rootView,
                           @NonNull OpenRatingsAdapter newAdapter) {
        adapter = newAdapter;
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(getAdapter());
    }

    @Override
    public void notifyDataSetChanged() {
        // Ends a refresh: redraws, hides the spinner and cancels the pending timeout so it cannot
        // fire later.
        getAdapter().notifyDataSetChanged();
        if (getView() != null) {
            ((SwipeRefreshLayout)getView().findViewById(R.id.swipe_refresh_layout))
                    .setRefreshing(false);
        }
        removeRefreshTimeoutHandler();
    }

    @StringRes
    @Override
    public int getTitleResource() {
        return R.string.open_ratings_title;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_rating, container, false);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)
                rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        final ListView openRatings = (ListView) rootView.findViewById(R.id.list);
        final TextView emptyText = (TextView) rootView.findViewById(R.id.empty);
        emptyText.setText(StringUtil.INSTANCE.getStringResByRole(
                R.string.empty_ratings_list_employee,
                R.string.empty_ratings_list_employer));
        openRatings.setEmptyView(emptyText);

        openRatings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Rating<?, ?> rating = (Rating<?, ?>) parent.getItemAtPosition(position);
                // Stored before the dialog opens so onSaveInstanceState can record which entry it
                // belongs to.
                ratingIdx = position;
                final RatingDialog rd = createRatingDialog(rating);
                rd.show(getFragmentManager());
            }
        });

        final TextView myRatingLabel = (TextView) rootView.findViewById(R.id.my_rating_label);
        myRatingLabel.setText(StringUtil.INSTANCE.getStringResByRole(R.string.my_rating_employee,
                R.string.my_rating_employer));

        final RatingView myRating = (RatingView) rootView.findViewById(R.id.my_rating);
        // When the subclass delivers the user's Rateable, its average rating and rater count fill
        // the RatingView.
        getRateableSelfInBackground(new GetCallback<Rateable>() {
            @Override
            public void done(Rateable self) {
                myRating.setRating((float) self.getRating());
                myRating.setRatersCount(self.getRatingCounter());
            }
        });

        // Only on the first view creation without saved state is the spinner switched on; posting
        // to rootView runs this after the view is attached, and it also arms the timeout.
        if (firstCreate && savedInstanceState == null) {
            // initialize swipe refresh layout
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    addRefreshTimeoutHandler();
                }
            });
        }

        firstCreate = false;

        return rootView;
    }

    protected abstract RatingDialog createRatingDialog(Rating<?, ?> rating);

    protected abstract void getRateableSelfInBackground(GetCallback<Rateable> callback);

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_RATING_IDX, ratingIdx);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The dialog's Rating is not kept in any bundle, so a dialog restored under
            // RatingDialog.TAG gets it again from the adapter at the saved index; the adapter must
            // already be set by then.
            ratingIdx = savedInstanceState.getInt(KEY_RATING_IDX);
            RatingDialog rd = (RatingDialog) getFragmentManager().findFragmentByTag(RatingDialog.TAG);
            if (rd != null) {
                rd.setRating(getAdapter().getItem(ratingIdx));
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    private void addRefreshTimeoutHandler() {
        // Removing first leaves at most one pending timeout, counted from the latest refresh.
        removeRefreshTimeoutHandler();
        refreshTimoutHandler.postDelayed(handleRefreshTimout, SpecUtil.REFRESH_TIMEOUT);
    }

    private void removeRefreshTimeoutHandler() {
        refreshTimoutHandler.removeCallbacks(handleRefreshTimout);
    }

    @Override
    public void onRefresh() {
        try {
            // The timeout is armed only if starting the refresh did not throw; on failure the
            // error is handled and the spinner stopped at once.
            updateOpenRatingsInBackground();
            addRefreshTimeoutHandler();
        } catch (NotLoggedInException | NullPointerException e /*which should not happen*/) {
            ErrorHandler.handleException(getActivity(), e);
            if (getView() != null) {
                ((SwipeRefreshLayout)getView().findViewById(R.id.swipe_refresh_layout))
                        .setRefreshing(false);
            }
        }
    }

    protected abstract void updateOpenRatingsInBackground() throws NullPointerException,
            NotLoggedInException;

    public static abstract class OpenRatingsAdapter<T, U extends Rating>
            extends ViewHolderAdapter<T, U> {

        public OpenRatingsAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // The count is read from getOpenRatings on every call, so the list follows whatever
            // that method currently returns.
            return getOpenRatings().size();
        }

        @NonNull
        @Override
        public U getItem(int position) {
            return getOpenRatings().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when the list changes.
            return position;
        }

        @NonNull
        protected abstract List<U> getOpenRatings (); // overriding class should specify return type

    }

    /**
     * Receives the result of a background lookup such as getRateableSelfInBackground.
     */
    public interface GetCallback<T> {
        void done(T result);
    }

}
