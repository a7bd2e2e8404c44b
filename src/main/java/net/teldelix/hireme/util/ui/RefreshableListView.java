package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.databinding.BindingAdapter;
import android.databinding.ObservableList;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ListUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.SpecUtil;
import net.teldelix.hireme.util.error.ErrorHandler;

/**
 * List with swipe to refresh support and a custom empty view
 */
public class RefreshableListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "RefreshableListView";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView list;
    /**
     * Clears the spinner after 7000 ms if the adapter never reports a data change, so a failed
     * load cannot leave it spinning.
     */
    private Handler refreshTimoutHandler = new Handler();
    private Runnable handleRefreshTimout = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    public RefreshableListView(@NonNull Context context) {
        super(context);

        init();
    }

    public RefreshableListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RefreshableListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list, this, true);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.list = (ListView)swipeRefreshLayout.findViewById(R.id.list);

        list.setEmptyView(findViewById(R.id.empty));

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void setRefreshing(boolean doRefresh) {
        if (this.swipeRefreshLayout != null) {
            if (doRefresh) {
                // Showing the spinner is posted to run after the layout pass, and the timeout
                // starts with it. Hiding happens at once and cancels any pending timeout.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        addRefreshTimeoutHandler();
                    }
                });
            } else {
                swipeRefreshLayout.setRefreshing(false);
                removeRefreshTimeoutHandler();
            }
        }
    }

    public void setEndlessScrollListener(@Nullable AbsListView.OnScrollListener onScrollListener) {
        list.setOnScrollListener(onScrollListener);
    }

    public void setEmptyText(@Nullable CharSequence empty_text) {
        TextView emptyText = (TextView) (findViewById(R.id.empty));
        emptyText.setText(empty_text);
    }

    public void setEmptyText(@StringRes int empty_text_resource) {
        setEmptyText(getContext().getString(empty_text_resource));
    }

    public void setAdapter(@NonNull RefreshableAdapter adapter) {
        // Any data change on the adapter ends the refresh indicator. A new observer is registered
        // on each call.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                setRefreshing(false);
            }
        });

        list.setAdapter(adapter);
    }

    @Nullable
    public RefreshableAdapter getAdapter() {
        return (RefreshableAdapter)list.getAdapter();
    }

    /**
     * gets the first visible position, used to save the scroll state
     * @return first visible position in the list
     */
    public int getFirstVisiblePosition() {
        return list.getFirstVisiblePosition();
    }

    /**
     * sets the first visible position. Used to restore the scroll state
     * @param firstPosition the new first visible position
     */
    public void setFirstVisiblePosition(int firstPosition) {
        list.setSelection(firstPosition);
    }

    /**
     * Static method to pass a live databinding into the listview
     * @param view The view to set the list in
     * @param list the new list to set
     * @param retainScorllState should the scroll state of the list get retained?
     * @param <T> type of the list and ListView
     */
    @BindingAdapter({"items", "retainScrollState"})
    public static <T> void bindList(@Nullable RefreshableListView view, @Nullable ObservableList<T> list, boolean retainScorllState) {
        if(view == null) {
            ErrorHandler.logException(new NullPointerException("view was null in RefreshableListView.bindList"));
            return;
        }

        // The adapter must be an ArrayAdapter; any other RefreshableAdapter makes this cast throw.
        ArrayAdapter<T> adapter = (ArrayAdapter<T>)view.getAdapter();
        if(adapter == null) {
            ErrorHandler.logException(new NullPointerException("adapter was null in RefreshableListView.bindList"));
            return;
        }

        // The lists are compared before the adapter is cleared, because clearing would make every
        // comparison differ.
        if(!ListUtil.INSTANCE.equalListsAndAdapter(list, adapter)) {
            // Only update the view if the content has changed

            int scroll = view.getFirstVisiblePosition();

            adapter.clear();
            if (list != null) {
                adapter.addAll(list);
            }

            // Position 0 needs no restore. A position at or past the new count is skipped: scroll
            // 12 with 10 new items stays unchanged.
            if (retainScorllState && (scroll > 0 && scroll < adapter.getCount())) {
                view.setFirstVisiblePosition(scroll);
                MyLog.d(TAG, "retain scroll at position " + scroll);
            }
        }

        // Runs even when the contents are equal. Through the observer from setAdapter, this also
        // ends the refresh indicator.
        adapter.notifyDataSetChanged();
    }

    /**
     * bindList with default params retainScrollState=false
     * @see #bindList(RefreshableListView, ObservableList, boolean)
     */
    @BindingAdapter("items")
    public static <T> void bindList(@Nullable RefreshableListView view, @Nullable ObservableList<T> list) {
        bindList(view, list, false);
    }

    /**
     * Static method to pass a live databinding into the listview
     * @param view The view to set the list in
     * @param list the new list to set
     * @param <T> type of the list and ListView
     */
    @BindingAdapter("items")
    public static <T> void bindList(@Nullable ListView view, @Nullable ObservableList<T> list) {
        if(view == null) {
            ErrorHandler.logException(new NullPointerException("view was null in RefreshableListView.bindList"));
            return;
        }

        ArrayAdapter<T> adapter = (ArrayAdapter<T>)view.getAdapter();

        if(adapter == null) {
            ErrorHandler.logException(new NullPointerException("adapter was null in RefreshableListView.bindList"));
            return;
        }


        // Keeps the same distance from the end across a reload. Last visible 19 of 20 items gives
        // -1; with 25 new items, 24 is selected.
        int scroll = view.getLastVisiblePosition() - adapter.getCount();
        adapter.clear();
        if (list != null) {
            adapter.addAll(list);
        }

        scroll += adapter.getCount();
        if (scroll > 0 && scroll < adapter.getCount()) view.setSelection(scroll);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // On a swipe the layout already shows the spinner, so only the timeout is added here.
        addRefreshTimeoutHandler();
        refreshAdapter();
    }

    private void refreshAdapter() {
        RefreshableAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Shows the refresh indicator, then calls refreshAdapter to start loading
     */
    public void refresh() {
        // Programmatic refresh: shows the spinner first, then asks the adapter to reload.
        setRefreshing(true);
        refreshAdapter();
    }

    private void addRefreshTimeoutHandler() {
        // Cancelling first keeps a single pending timeout and restarts the 7 second window.
        removeRefreshTimeoutHandler();
        refreshTimoutHandler.postDelayed(handleRefreshTimout, SpecUtil.REFRESH_TIMEOUT);
    }

    private void removeRefreshTimeoutHandler() {
        refreshTimoutHandler.removeCallbacks(handleRefreshTimout);
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(@Nullable AdapterView.OnItemLongClickListener listener) {
        list.setOnItemLongClickListener(listener);
    }

    // In order to be refreshable the adapter needs a refresh method
    public interface RefreshableAdapter extends ListAdapter {
        void refresh();
    }
}
