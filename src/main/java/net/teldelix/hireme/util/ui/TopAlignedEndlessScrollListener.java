package net.teldelix.hireme.util.ui;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list that starts at the top, longer than it shows, is scrolled to
 * its last row.
 */
public abstract class TopAlignedEndlessScrollListener implements AbsListView.OnScrollListener {
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    /**
     * @return whether more data is being loaded
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            // The list was reset (e.g. refreshed): start again from the first page.
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // A list that shows all its rows (as the cached rows do while the first page reloads) has
        // not been scrolled to its end: a page asked for then would be added to the reloaded one.
        if (!loading && visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
