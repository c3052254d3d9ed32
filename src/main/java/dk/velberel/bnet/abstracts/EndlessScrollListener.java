package dk.velberel.bnet.abstracts;

import android.widget.AbsListView;

/**
 * AbsListView version of endless loading. The page counter advances when new items arrive.
 * onLoadMore's return value becomes the loading flag, so returning false allows another request on
 * the next scroll.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum number of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;

    int lastVisibileItem = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // onScrollChange is reported only when the first visible position moves. scrollingUp is
        // true when it moved towards position 0.
        if(lastVisibileItem != firstVisibleItem) {
            onScrollChange(lastVisibileItem > firstVisibleItem, firstVisibleItem);
            lastVisibileItem = firstVisibleItem;
        }

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // Only an empty list re-arms loading. The first items that arrive then move
            // currentPage one past startingPageIndex.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
            loading = onLoadMore(currentPage + 1, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't take any action on changed
    }

    /**
     * Defines the process for actually loading more data based on page.
     * The returned value becomes the loading state.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    public abstract void onScrollChange(boolean scrollingUp, int firstVisibleItem);

}
