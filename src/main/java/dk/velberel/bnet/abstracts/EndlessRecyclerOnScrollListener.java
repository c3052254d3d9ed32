/*
 * Pages a RecyclerView that is driven by a LinearLayoutManager. Each onScrolled first reports dx
 * and dy to onScrollChange, then reads the child count, item count and first visible position.
 * When no load is pending and the first visible position comes within visibleThreshold of the
 * unseen tail, it advances current_page and calls onLoadMore. It then blocks further loads until
 * the item count grows past previousTotal. Subclasses supply both abstract callbacks, and callers
 * can read, set or reset the page between loads.
 */
package dk.velberel.bnet.abstracts;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.views.EmptyRecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "EndlessRecyclerOnScrollListener";

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * These are overwritten on every onScrolled call and only hold the most recent scroll's
     * values.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    public int getCurrentPage(){
        return current_page;
    }

    /**
     * Sets only the page counter and leaves loading and previousTotal as they are, so the next
     * onLoadMore receives p + 1.
     */
    public void goToPage(int p){
        this.current_page = p;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        onScrollChange(dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // loading starts out true, so the first load is unlocked only when the adapter reports
        // more items than previousTotal, which is 0 at first; an empty list never triggers
        // onLoadMore.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With 20 items and 8 children attached, 12 <= first + 5 holds once the first visible
        // position reaches 7, using the default threshold of 5.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page++;

            onLoadMore(current_page);

            // Setting this after the callback keeps a load that the callback starts from being
            // requested again until the item count grows.
            loading = true;
        }
    }

    public abstract void onScrollChange(int translationX, int translationY);

    public abstract void onLoadMore(int current_page);

    /**
     * loading is left unchanged; with previousTotal back at 0, any non-empty list clears a pending
     * load on the next scroll.
     */
    public void resetCurrentPage(){
        current_page = 1;
        previousTotal = 0;
    }

    /**
     * The first call brings pos into view, then the layout manager places it with an offset of 20
     * pixels from the list's start edge.
     */
    public void smoothScrollToPosition(EmptyRecyclerView mList, int pos){
        mList.scrollToPosition(pos);
        mLinearLayoutManager.scrollToPositionWithOffset(pos, 20);
    }
}
