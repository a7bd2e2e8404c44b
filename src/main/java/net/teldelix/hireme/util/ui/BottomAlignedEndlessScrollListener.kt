package net.teldelix.hireme.util.ui

import android.widget.AbsListView

/**
 * Endless scrolling for a list whose newest items are at the bottom (e.g. chat messages): when the
 * user comes within [visibleThreshold] items of the top, [onLoadMore] is asked for the next (older)
 * page. Another page is asked for only after the list has grown, so a load that brings nothing
 * stops further requests until new items arrive.
 */
abstract class BottomAlignedEndlessScrollListener @JvmOverloads constructor(
        private val visibleThreshold: Int = 5
) : AbsListView.OnScrollListener {

    // pages loaded so far; the first page is the one shown initially
    private var currentPage = 0
    private var previousTotalItemCount = 0
    // true until the first items arrive, so an empty list asks for nothing
    private var loading = true

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // The list was emptied or replaced by a shorter one: start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = if (totalItemCount == 0) 0 else 1
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        // The list grew: the requested page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
            currentPage++
        }
        // Near the top of a list that is longer than the screen, ask for the next page.
        if (!loading && totalItemCount > visibleItemCount && firstVisibleItem <= visibleThreshold) {
            loading = onLoadMore(currentPage + 1, totalItemCount)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // nothing to do; loading depends on the position only
    }

    /**
     * Loads the next (older) page.
     *
     * @param page number of the page to load, counting the initial page as 1
     * @param totalItemsCount number of items in the list
     * @return true if loading has started, false if there is nothing more to load
     */
    abstract fun onLoadMore(page: Int, totalItemsCount: Int): Boolean
}
