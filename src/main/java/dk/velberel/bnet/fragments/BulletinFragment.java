/*
 * Pages bulletin items for the chosen child into the inherited feed, ten at a time. addItems sends
 * one page request at a time, guarded by the inherited locked flag. A page asked for while a
 * request is running goes onto the inherited queue, and each callback calls handleLock.
 * Pull-to-refresh cancels pending requests, clears the lock, queue and adapter, and starts again
 * at page 0.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.feed.model.IFeedItem;
import dk.velberel.bnet.models.profile.Profile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contains bulletin items scope
 **/
public class BulletinFragment extends FeedFragment implements ChildConsumer {
    /**
     * Both the page length and the offset step: page 2 asks for at most ten items starting at
     * offset 20.
     */
    final private int pageSize = 10;
    private MenuTopbar topbar;

    public BulletinFragment() {
    }

    public static BulletinFragment newInstance() {
        BulletinFragment fragment = new BulletinFragment();
        // Turns off the meta feed view for this feed.
        fragment.showMetaFeedView = false;
        return fragment;
    }

    @Override
    public void insertCheckInItem(Child item, Boolean showMax, Boolean later) {
    }

    @Override
    public void addItems(final int page) {
        delayForCancel(50);
        // Load more stuff
        VolleyFeedHandles feedhandles = new VolleyFeedHandles(getActivity());
        // Only one request runs at a time; a page requested meanwhile waits in queue.
        if (!locked) {
            locked = true;
            feedhandles.getBulletinItems(Profile.getInstance().id, page * pageSize, pageSize, selectedUserId, new OnRequestListener<List<IFeedItem>>() {
                @Override
                public void onError(String message, int code, byte[] data) {
                    // An error stops the refresh spinner and releases the lock, but does not set
                    // canLoadMore.
                    swipeContainer.setRefreshing(false);
                    handleLock();
                }

                @Override
                public void onRequestResponse(List<IFeedItem> items) {
                    addItemsToAdapter(items);
                    handleLock();
                    // Loading more is enabled only after page 0 arrives; refresh turns it off
                    // until then.
                    if (page == 0) {
                        canLoadMore = true;
                    }
                }
            });
        } else {
            queue.add(page);
        }
    }

    @Override
    public void addMetaItem() {
        super.addMetaItem();
        // The first page is loaded right after the inherited meta item is added.
        addItems(0);
    }


    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void handleLock() {
        super.handleLock();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = super.onCreateView(inflater, container, savedState);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The lock and queue are cleared before page 0 is requested, so addItems sends
                // that request at once instead of queueing it.
                VolleySingleton.getInstance().cancelPendingRequests();
                swipeContainer.setRefreshing(true);
                delayForCancel(100);
                locked = false;
                queue.clear();
                feedAdapter.refreshStatus();
                feedAdapter.removeAllButStickyElements();
                atPage = 0;
                scrollListener.resetCurrentPage();
                canLoadMore = false;
                addItems(atPage);
            }
        });

        topbar = (MenuTopbar) view.findViewById(R.id.fragment_feed_top);
        topbar.setVisibility(View.VISIBLE);
        topbar.setTitle(getString(R.string.bulletins));
        return view;
    }

    @Override
    public void setChild(@NonNull Child currentChild) {
        // The child's id becomes selectedUserId, which every page request sends.
        selectedUserId = currentChild.id;
    }
}
