/*
 * Adapts a shared list of feed items into a RecyclerView, using each item's FeedItemType ordinal
 * as the view type, from which getLayout and getView pick the row layout and the matching FeedView
 * holder. The list keeps a leading run of Meta and CheckIn items. addStickies and addNotifications
 * insert after that run, while addItems and addItem append at the end. Row taps either stay inside
 * the holder (check-ins, stickies, notifications) or open a DetailsFragment through
 * onDetailsSwitch. The Meta holder is remembered when it is created, so counter, search and status
 * calls can reach it. Those calls need a Meta row to have been created first.
 */
package dk.velberel.bnet.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.AppConfig;
import dk.velberel.bnet.area.feed.interfaces.CheckinFeedViewInterface;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.CheckInFeedItem;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemType;
import dk.velberel.bnet.feed.model.MetaFeedItem;
import dk.velberel.bnet.feed.model.NotificationFeedItem;
import dk.velberel.bnet.feed.model.OverviewFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.feed.views.ActivityFeedView;
import dk.velberel.bnet.feed.views.CheckInFeedView;
import dk.velberel.bnet.feed.views.ConferenceFeedView;
import dk.velberel.bnet.feed.views.DiaryFeedView;
import dk.velberel.bnet.feed.views.FeedView;
import dk.velberel.bnet.feed.views.MealPlanFeedView;
import dk.velberel.bnet.feed.views.MediaAlbumFeedView;
import dk.velberel.bnet.feed.views.MetaFeedView;
import dk.velberel.bnet.feed.views.NewsFeedView;
import dk.velberel.bnet.feed.views.NotificationFeedView;
import dk.velberel.bnet.feed.views.OverviewFeedView;
import dk.velberel.bnet.feed.views.StickyFeedView;
import dk.velberel.bnet.fragments.DetailsFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.shared_parameters.SharedParameters;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewDataStorage;
import dk.velberel.bnet.views.OnDetailsSwitch;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedView> {
    /**
     * The caller's list is stored as it is and changed in place, so every position passed to the
     * notify calls indexes this same list.
     */
    private final List<FeedItem> mDataset;
    private final Context mContext;
    private final Activity activity;
    /**
     * The callbacks are not used here. They are handed to the holders getView builds, such as Meta
     * rows getting filterSwitch and check-in rows getting onChildReport.
     */
    private final MetaFeedView.onFilterSwitch filterSwitch;
    private final MetaFeedView.OnSearchTextChanged onSearchTextChanged;
    private final OnDetailsSwitch onDetailsSwitch;
    private final CheckinFeedViewInterface onChildReport;
    /**
     * Set in onCreateViewHolder whenever a Meta holder is built, so it holds the latest one. It
     * stays null until then.
     */
    private MetaFeedView meta;

    public FeedAdapter(List<FeedItem> myDataset, Context context, MetaFeedView.onFilterSwitch filterSwitch, OnDetailsSwitch onDetailsSwitch, CheckinFeedViewInterface onChildReport, Activity activity, MetaFeedView.OnSearchTextChanged onSearchTextChanged) {
        mDataset = myDataset;
        this.activity = activity;
        this.mContext = context;
        this.filterSwitch = filterSwitch;
        this.onDetailsSwitch = onDetailsSwitch;
        this.onChildReport = onChildReport;
        this.onSearchTextChanged = onSearchTextChanged;
    }

    /**
     * Linear scan that returns on the first sticky of the given type. Stickies added earlier in
     * the same addStickies call are already in the list and count.
     */
    private boolean feedContainsItemType(StickyFeedItem.StickyType type) {
        for (FeedItem feedItem : mDataset) {
            if (feedItem instanceof StickyFeedItem) {
                if (((StickyFeedItem) feedItem).stickyType == type) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * index is a view type from getItemViewType, so values()[index] recovers the enum constant. A
     * constant with no case here yields 0.
     */
    private int getLayout(int index) {
        FeedItemType feedItemType = FeedItemType.values()[index];
        switch (feedItemType) {
            case CheckIn:
                return R.layout.feed_row_checkin;
            case MealPlan:
                return R.layout.feed_row_mealplan;
            case Activity:
                return R.layout.feed_row_activity;
            case Diary:
                return R.layout.feed_row_diary;
            case Meta:
                return R.layout.feed_row_meta;
            case MediaAlbum:
                return R.layout.feed_row_mediaalbum;
            case News:
                return R.layout.feed_row_news;
            case Conference:
                return R.layout.feed_row_conference;
            case Overview:
                return R.layout.feed_row_overview;
            case Sticky:
                return R.layout.feed_row_sticky;
            case Notification:
                return R.layout.feed_row_notification_playdate;
        }
        return 0;
    }

    /**
     * Must stay case-for-case in step with getLayout, since each holder is built over the view
     * inflated from that type's layout.
     */
    private FeedView getView(int index, View v) {
        FeedItemType feedItemType = FeedItemType.values()[index];
        switch (feedItemType) {
            case CheckIn:
                return new CheckInFeedView(v, mContext, onChildReport);
            case MealPlan:
                return new MealPlanFeedView(v, mContext, activity);
            case Activity:
                return new ActivityFeedView(v, mContext, activity);
            case Meta:
                return new MetaFeedView(v, mContext, filterSwitch, onSearchTextChanged);
            case Diary:
                return new DiaryFeedView(v, mContext, activity);
            case MediaAlbum:
                return new MediaAlbumFeedView(v, mContext);
            case News:
                return new NewsFeedView(v, mContext, activity);
            case Conference:
                return new ConferenceFeedView(v, mContext, activity);
            case Overview:
                return new OverviewFeedView(v, mContext);
            case Sticky:
                return new StickyFeedView(v, this.mContext);
            case Notification:
                return new NotificationFeedView(v, mContext);
        }
        return null;
    }

    // Replaces the check-in item with a fresh one for the same child at the same position
    private void reinsertCheckInItem(CheckInFeedItem checkInFeedItem) {

        // The old item's position is taken first, so the replacement goes back into exactly that
        // slot. A negative index means it is gone and nothing changes.
        int index = mDataset.indexOf(checkInFeedItem);
        synchronized (mDataset) {
            if (index >= 0) {
                mDataset.remove(checkInFeedItem);
                notifyItemRemoved(index);
                // The replacement is built from the child id alone, so the rebound row starts from
                // that constructor's state, not the old item's.
                CheckInFeedItem strongCheckIn = new CheckInFeedItem(checkInFeedItem.getChildId());
                mDataset.add(index, strongCheckIn);
                // Removing and inserting at the same index leaves the size unchanged but makes
                // RecyclerView bind a holder to the new object.
                notifyItemRangeInserted(index, 1);
            }
        }
    }

    /**
     * position comes from getAdapterPosition at tap time. Only rows that open DetailsFragment use
     * it. The four holder types checked first handle the tap themselves and return before any
     * details navigation.
     */
    private void handleRowClick(FeedView view, int position, View anchorView) {
        // MediaAlbum rows enter this branch but match none of the inner checks, so a tap on them
        // does nothing here.
        if (view instanceof MediaAlbumFeedView || view instanceof CheckInFeedView || view instanceof StickyFeedView || view instanceof NotificationFeedView) {
            if (view instanceof CheckInFeedView) {
                CheckInFeedView checkInFeedView = ((CheckInFeedView) view);
                CheckInFeedItem item = checkInFeedView.getItem();
                // The item is read before changeStatus runs, and the callback passes that captured
                // item to reinsertCheckInItem once the status change reports back.
                checkInFeedView.changeStatus(() -> reinsertCheckInItem(item));
            }
            if (view instanceof StickyFeedView) {
                Fragment fa = ((StickyFeedView) view).getFragment(mContext);
                // A sticky can return no fragment, in which case the tap leaves the screen as it
                // is.
                if (fa != null) {
                    onDetailsSwitch.switchToDetails(fa, null);
                }
            }

            if (view instanceof NotificationFeedView) {
                Fragment fa = ((NotificationFeedView) view).getFragment();
                onDetailsSwitch.switchToDetails(fa, null);
            }

            return;
        }

        // The bundle stays empty. The clicked item is handed over through ViewDataStorage and the
        // switchToDetails argument instead.
        Bundle bundle = new Bundle();
        Fragment fragment = new DetailsFragment();
        FeedItem itemClicked = getItem(position);
        ViewDataStorage.Companion.getInstance(mContext).setFeedItem(itemClicked);

        fragment.setArguments(bundle);
        // Marked read before the switch, so the row already shows as read when the list is seen
        // again.
        updateFeedItemReadState(itemClicked, true);
        onDetailsSwitch.switchToDetails(fragment, itemClicked);
    }

    public void addItem(FeedItem feedItem) {
        // Overview items whose inner list is empty are dropped. The cast relies on Overview-typed
        // items being OverviewFeedItem instances.
        if (feedItem.feedType != FeedItemType.Overview || ((OverviewFeedItem) feedItem).getItems().size() > 0) {
            mDataset.add(feedItem);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<FeedItem> items) {
        int numberOfDatasItems = mDataset.size();
        for (FeedItem item : items) {
            if (item.feedType != FeedItemType.Overview || ((OverviewFeedItem) item).getItems().size() > 0) {
                mDataset.add(item);
            }
        }

        // The range covers only the items that passed the filter. For example, 5 existing rows
        // plus 3 new ones with one empty Overview gives size 7 and notifyItemRangeInserted(5, 2).
        notifyItemRangeInserted(numberOfDatasItems, mDataset.size() - numberOfDatasItems);
    }

    public void addNotifications(NotificationFeedItem[] items) {

        int currentIndex = 0;
        // Walks past the leading run of Meta, CheckIn and Sticky items and stops at the first item
        // of any other kind, or at the end.
        while (currentIndex < mDataset.size()) {
            if (mDataset.get(currentIndex) instanceof MetaFeedItem || mDataset.get(currentIndex) instanceof CheckInFeedItem || mDataset.get(currentIndex) instanceof StickyFeedItem) {
                currentIndex++;
            } else break;
        }

        int pos = currentIndex;
        for (NotificationFeedItem feedItem : items) {
            // pos advances after each insert, so the notifications keep their array order. Given
            // [Meta, CheckIn, Sticky, News], two notifications land at 3 and 4, and News moves to
            // 5.
            mDataset.add(pos, feedItem);
            pos++;
        }

        // An empty array gives a range of length 0 and leaves the list unchanged.
        notifyItemRangeInserted(currentIndex, items.length);
    }


    public void addStickies(StickyFeedItem[] stickies) {
        int numberOfDatasItems = mDataset.size();

        //if CheckInCard is in the list
        int currentIndex = 0;
        // Unlike addNotifications, existing stickies are not skipped, so new stickies go above the
        // older ones.
        while (currentIndex < mDataset.size()) {
            if (mDataset.get(currentIndex) instanceof MetaFeedItem || mDataset.get(currentIndex) instanceof CheckInFeedItem) {
                currentIndex++;
            } else break;
        }

        // Null entries are skipped. Each accepted sticky is inserted at the same currentIndex, so
        // later array entries end up above earlier ones: [A, B] yields B, A. Sticky types with no
        // branch below are dropped.
        for (StickyFeedItem feedItem : stickies) {
            if (feedItem != null) {

                //INDEXCARDS
                if (feedItem.stickyType == StickyFeedItem.StickyType.IncompleteIndexCard && AppConfig.hasItem(R.id.nav_indexcard, SharedParameters.Companion.getItemIds())) {
                    // Several types are kept only when AppConfig.hasItem finds the matching
                    // navigation item among SharedParameters' item ids.
                    mDataset.add(currentIndex, feedItem);
                } else

                //CARE EVENT INSTANCE RSVP(UDF)
                if (feedItem.stickyType == StickyFeedItem.StickyType.CareRequirementRsvp && AppConfig.hasItem(R.id.nav_holiday_periods, SharedParameters.Companion.getItemIds())) {
                    mDataset.add(currentIndex, feedItem);
                } else

                //UNREAD MAIL
                if (feedItem.stickyType == StickyFeedItem.StickyType.UnreadMail && AppConfig.hasItem(R.id.nav_mail_all, SharedParameters.Companion.getItemIds()) && !feedContainsItemType(feedItem.stickyType)) {
                    // Besides the navigation check, an UnreadMail sticky is accepted only if none
                    // is in the list yet, so at most one UnreadMail is added this way.
                    mDataset.add(currentIndex, feedItem);
                } else

                //UNANSWERED SURVEYS
                if (feedItem.stickyType == StickyFeedItem.StickyType.Survey) {
                    mDataset.add(currentIndex, feedItem);
                } else

                //CONTACT BOOK
                if (feedItem.stickyType == StickyFeedItem.StickyType.ContactBook && AppConfig.hasItem(R.id.nav_contact_book, SharedParameters.Companion.getItemIds())) {
                    mDataset.add(currentIndex, feedItem);
                } else

                //VOUCHERS
                if (feedItem.stickyType == StickyFeedItem.StickyType.VoucherExpiration) {
                    mDataset.add(currentIndex, feedItem);
                } else

                //CONTRACT TO SIGN
                if (feedItem.stickyType == StickyFeedItem.StickyType.ContractToSign) {
                    mDataset.add(currentIndex, feedItem);
                } else

                //COVID TEST
                if (feedItem.stickyType == StickyFeedItem.StickyType.CovidTestReminder && Profile.getInstance().doesChildHasAccess(feedItem.ChildId, ConfigUtils.CustomerFeatureType.MEDICAL_RESULT)) {
                    // CovidTestReminder depends on the sticky's child having MEDICAL_RESULT access
                    // in the current Profile, not on a navigation item.
                    mDataset.add(currentIndex, feedItem);
                } else


                //GENERIC FORM STICKY
                if (feedItem.stickyType == StickyFeedItem.StickyType.GenericFormSticky) {
                    mDataset.add(currentIndex, feedItem);
                }
            }

        }

        // The count comes from the size difference, so only accepted stickies are announced, as
        // one block starting at currentIndex.
        notifyItemRangeInserted(currentIndex, mDataset.size() - numberOfDatasItems);
    }

    public void clear() {
        // The count is read before clearing, so the removal range covers every former row.
        int itemCount = mDataset.size();
        mDataset.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * Returns a new list with every Meta and CheckIn item left out, wherever they sit. Changing it
     * does not touch the adapter.
     */
    public List<FeedItem> getAllButFirstElement() {
        ArrayList<FeedItem> items = new ArrayList<>();
        for (FeedItem item : mDataset) {
            if (item instanceof MetaFeedItem || item instanceof CheckInFeedItem) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    public FeedItem getItem(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the value getLayout and getView decode with FeedItemType.values().
        return mDataset.get(position).getFeedType().ordinal();
    }

    /**
     * True as soon as any CheckInFeedItem carries the given child id.
     */
    public boolean isCheckInItemInList(int kidId) {
        for (FeedItem item : mDataset) {
            if (item instanceof CheckInFeedItem && ((CheckInFeedItem) item).getChildId() == kidId) {
                return true;
            }

        }
        return false;

    }

    @Override
    public void onBindViewHolder(final FeedView holder, final int position) {
        holder.init(getItem(position));
        if (!(holder instanceof MetaFeedView)) {
            // Meta rows get no row click listener. Their own controls handle input. The row's
            // current position is read at the tap, as rows inserted above move it without a rebind.
            holder.itemView.setOnClickListener(v -> handleRowClick(holder, holder.getAdapterPosition(), v));
        }
    }

    @Override
    @NonNull
    public FeedView onCreateViewHolder(@NonNull ViewGroup parent,
                                       int viewType) {

        // Inflates with the parent's context, not mContext, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        LayoutInflater li = LayoutInflater.from(parent.getContext());

        int layout = getLayout(viewType);

        View view = li.inflate(layout, parent, false);

        FeedView vh = getView(viewType, view);
        // Only the Meta holder is kept. If more than one gets created, the field points to the
        // last.
        if (vh instanceof MetaFeedView) {
            meta = (MetaFeedView) vh;
        }

        return vh;
    }

    public void refreshStatus() {
        // Does nothing while no Meta holder exists.
        if (meta != null) {
            meta.checkStatus();
        }
    }

    /**
     * Keeps only the leading run of Meta and CheckIn items. Everything from the first other item
     * on is removed, stickies included, and the whole list is rebound.
     */
    public void removeAllButStickyElements() {

        List<FeedItem> items = new ArrayList<>();
        for (FeedItem item : mDataset) {
            if (item instanceof MetaFeedItem || item instanceof CheckInFeedItem) {
                items.add(item);
            } else {
                break;
            }
        }

        // The kept items were copied out first, so clearing and refilling the same list keeps them
        // in their order.
        mDataset.clear();
        mDataset.addAll(items);

        notifyDataSetChanged();

    }

    public void removeCheckInItem(int kidId) {
        // Matches are gathered first and removed afterwards, since removing from mDataset while
        // the for-each loop walks it would throw ConcurrentModificationException.
        List<FeedItem> itemsToRemove = new ArrayList<>();
        for (FeedItem item : mDataset) {
            if (item instanceof CheckInFeedItem) {
                if (((CheckInFeedItem) item).getChildId() == kidId) {
                    itemsToRemove.add(item);
                }
            }
        }
        mDataset.removeAll(itemsToRemove);
        notifyDataSetChanged();
    }

    /**
     * Reaches meta directly, so a Meta holder must already exist.
     */
    public void setFeedCounter(String count) {
        meta.setFilterCounter(count);
    }

    /**
     * Returns whatever toggleSearchField reports. Like setFeedCounter, it needs a Meta holder to
     * exist.
     */
    public boolean toggleSearch() {
        return meta.toggleSearchField();
    }

    /**
     * Copies Replies and participantSpotsLeft into each existing item with the same ActivityId,
     * keeping the item objects in place. index ends up at the last match, as indexOf finds it.
     */
    public void updateActivityFeedItem(ActivityFeedItem newFeedItem) {
        int index = 0;
        for (FeedItem feedItem : mDataset) {
            if (feedItem instanceof ActivityFeedItem) {
                ActivityFeedItem activityFeedItem = (ActivityFeedItem) feedItem;
                if (activityFeedItem.ActivityId == newFeedItem.ActivityId) {
                    activityFeedItem.Replies = newFeedItem.Replies;
                    activityFeedItem.participantSpotsLeft = newFeedItem.participantSpotsLeft;
                    index = mDataset.indexOf(feedItem);
                }
            }
        }

        // index 0 covers both no match and a match at the top row, and either way the whole list
        // is rebound. A match at 4 gives notifyItemChanged(4).
        if (index != 0) {
            notifyItemChanged(index);
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Copies only Timeslots into each matching item, then uses the same rule as
     * updateActivityFeedItem: a match past position 0 refreshes one row, otherwise all rows.
     */
    public void updateConferenceFeedItem(ConferenceFeedItem newFeedItem) {
        int index = 0;
        for (FeedItem feedItem : mDataset) {
            if (feedItem instanceof ConferenceFeedItem) {
                ConferenceFeedItem conferenceFeedItem = (ConferenceFeedItem) feedItem;
                if (conferenceFeedItem.Id == newFeedItem.Id) {
                    conferenceFeedItem.Timeslots = newFeedItem.Timeslots;
                    index = mDataset.indexOf(feedItem);
                }
            }
        }

        if (index != 0) {
            notifyItemChanged(index);
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * A null item is ignored. Otherwise the flag is written into the shared item object, and the
     * row refresh follows the same index-0 rule as the update methods.
     */
    public void updateFeedItemReadState(FeedItem feedItem, Boolean isRead) {
        if (feedItem != null) {
            feedItem.isRead = isRead;
            int index = mDataset.indexOf(feedItem);
            if (index != 0) {
                notifyItemChanged(index);
            } else {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Uses the same empty-Overview filter as addItem. position must lie between 0 and the current
     * size, or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(FeedItem item, int position) {
        if (item.feedType != FeedItemType.Overview || ((OverviewFeedItem) item).getItems().size() > 0) {
            mDataset.add(position, item);
            notifyItemInserted(position);
        }
    }
}
