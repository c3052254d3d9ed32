/*
 * Feeds a RecyclerView of history rows from a ListItem list, using each item's type ordinal as the
 * view type. onCreateViewHolder turns that ordinal into a layout through getLayout and a holder
 * subclass through getView, and onBindViewHolder fills the holder through init. A swipe dismissal
 * hands the position to DeleteWithUndo, which calls back into addUndoItems and executeDeleteQueue;
 * the latter sends removed absences and daily messages to the server through VolleyFeedHandles.
 * Archive and delete swipes go to an optional SwipeListener, and row taps go to an optional
 * OnItemClick.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.interfaces.ItemTouchHelperAdapter;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriodView;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodView;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.postutils.IPostTouchHelperAdapter;
import dk.velberel.bnet.utils.Converter;
import dk.velberel.bnet.utils.DeleteWithUndo;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the shared swipe interfaces and the DeleteWithUndo callback, so the same instance
 * serves as the list adapter, the swipe target and the undo owner.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryItemView> implements ItemTouchHelperAdapter,
        IPostTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo {

    /**
     * Receives the swiped item together with its position; called only when a listener has been
     * set.
     */
    public interface SwipeListener {
        void onItemArchive(ListItem item, int position);
        void onItemDelete(ListItem item, int position);
    }

    /**
     * Gets the holder and the position captured when that row was last bound.
     */
    public interface OnItemClick {
        void itemClicked(HistoryItemView holder, int position);
    }

    private OnItemClick mListener;
    private final Context mContext;
    /**
     * Created in the constructor with this adapter as its callback, so it holds pending swipe
     * removals for this list only.
     */
    private final DeleteWithUndo deleteWithUndo;
    private SwipeListener mSwipeListener;
    private List<Child> childrenWithAccess;
    /**
     * The caller's list is stored as is, so every add, sort and remove here also changes the
     * caller's list.
     */
    private List<ListItem> mDataset;

    public HistoryAdapter(List<ListItem> myDataset, Context context, RelativeLayout snackbarContainer, List<Child> childrenWithAccess) {
        mDataset = myDataset;
        mContext = context;
        this.childrenWithAccess = childrenWithAccess;

        deleteWithUndo = new DeleteWithUndo(mContext, this, snackbarContainer);
    }

    /**
     * Returns the click listener, which is null until setOnItemClickedListener has been called.
     */
    public static OnItemClick getItemClickListener(HistoryAdapter adapter) {
        return adapter.mListener;
    }

    /**
     * Decodes the view type back into a ListItem.type through values(), so viewType must be an
     * ordinal from getItemViewType. VACATIONPERIOD reuses the holiday period layout, and a type
     * with no case gives 0.
     */
    private int getLayout(int viewType) {
        ListItem.type type = ListItem.type.values()[viewType];
        switch (type) {
            case ILLNESS:
                return R.layout.history_illness_item;
            case VACATION:
                return R.layout.history_vacation_item;

            case DAILYMESSAGE:
                return R.layout.history_dailymessage_item;

            case PLAYDATE:
                return R.layout.history_playdate_item;
            case HOLIDAYPERIOD:
                return R.layout.history_holiday_period_item;
            case RELAYLOG:
                return R.layout.history_relaylog_item;
            case CONTACT:
                return R.layout.history_contact;

            case QUESTIONAIRE:
                return R.layout.history_questionaire_item;

            case PAGER:
                return R.layout.pickup_row_pager;

            case TEXT:
                return R.layout.history_text_item_view;

            case FILTERFIELD:
                return R.layout.history_filter_view;

            case VACATIONPERIOD:
                return R.layout.history_holiday_period_item;
        }
        return 0;
    }

    /**
     * Wraps the inflated row in the holder class for its type. Each holder looks up views in the
     * layout that getLayout chose for the same type, so the two switches must stay in step.
     */
    private HistoryItemView getView(int viewType, View itemView) {
        ListItem.type type = ListItem.type.values()[viewType];
        switch (type) {
            case ILLNESS:
                return new IllnessItem(itemView, mContext);
            case VACATION:
                return new VacationItem(itemView, mContext);
            case DAILYMESSAGE:
                return new DailyMessageItem(itemView, mContext);
            case PLAYDATE:
                return  new PlaydateView(itemView, mContext);
            case HOLIDAYPERIOD:
                return new HolidayPeriodView(itemView, mContext);
            case RELAYLOG:
                return new RelayLogItem(itemView, mContext);
            case CONTACT:
                return new ContactItem(itemView, mContext);
            case QUESTIONAIRE:
                return new QuestionaireItem(itemView, mContext);
            case TEXT:
                return new TextItemView(itemView, mContext);
            case FILTERFIELD:
                return new FilterItem(itemView, mContext);
            case VACATIONPERIOD:
                return new VacationPeriodView(itemView, mContext);
        }
        return null;
    }

    /**
     * Sorts by ListItem's natural ordering but does not notify the RecyclerView, so the caller has
     * to refresh the list.
     */
    public void addItem(ListItem item) {
        mDataset.add(item);
        Collections.sort(mDataset);
    }

    /**
     * A null or empty array leaves the list untouched. Otherwise the items are appended and the
     * list re-sorted, without any notify.
     */
    public synchronized void addItems(ListItem[] items) {
        if (items != null && items.length > 0) {
            Collections.addAll(mDataset, items);
            Collections.sort(mDataset);
        }
    }


    @Override
    public void addUndoItems(List<Object> undoItems) {
        // The unchecked cast assumes DeleteWithUndo only returns ListItem objects taken from this
        // dataset.
        for(ListItem pin : (List<ListItem>)(List<?>)undoItems) {
            this.mDataset.add(pin);
        }
        // Orders by getFrom, earliest first, instead of the natural ordering used by addItem; an
        // item from the 1st comes before one from the 3rd. Equal dates keep their relative order
        // because Collections.sort is stable.
        Collections.sort(mDataset, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem o1, ListItem o2) {
                if(o1.getFrom().after(o2.getFrom())) {
                    return 1;
                }else if(o1.getFrom().before(o2.getFrom())) {
                    return -1;
                }else {
                    return 0;
                }
            }
        });
        // Restored items can land anywhere after sorting, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public void executeDeleteQueue(List<Object> deleteItems) {
        // Nothing is sent for a null or empty batch.
        if(deleteItems != null && deleteItems.size() > 0) {
            // One request handler serves the whole batch.
            VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(mContext);
            for (ListItem item : (List<ListItem>) (List<?>)deleteItems) {
                // Vacation and Illness are both deleted through the absence call by id, and
                // DailyMessage through its own call. Any other item type is not sent anywhere.
                if(item instanceof Vacation || item instanceof Illness) {
                    // The response and error callbacks are left empty, so the result of the
                    // request does not change the list.
                    volleyFeedHandles.deleteAbsense(item.getId(), new OnRequestListener<String>() {
                        @Override
                        public void onRequestResponse(String object) {
                        }

                        @Override
                        public void onError(String message, int errorCode, byte[] networkResponse) {
                        }
                    });
                } else if(item instanceof DailyMessage) {
                    volleyFeedHandles.deleteDailyMessage((DailyMessage)item);
                }
            }
        }
    }

    @Override
    public List<?> getDataset() {
        return mDataset;
    }

    // Return the data at the specified positon
    public ListItem getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type that getLayout and getView decode again.
        return mDataset.get(position).getType().ordinal();
    }

    @Override
    public void itemsRemovedNotYetDeleted() {

    }

    @Override
    public void onItemArchive(int position) {
        // The item is read at the swiped position before it is handed to the listener.
        if(mSwipeListener != null) {
            mSwipeListener.onItemArchive(mDataset.get(position), position);
        }
    }

    @Override
    public void onItemDelete(int position) {
        if(mSwipeListener != null) {
            mSwipeListener.onItemDelete(mDataset.get(position), position);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // DeleteWithUndo takes over the row at this position and decides when it is removed and
        // queued.
        deleteWithUndo.addItemToRemoveList(position);
    }

    /**
     * Removes the row at pos and redraws the whole list.
     */
    public void removeItemAtPosition(int pos) {
        mDataset.remove(pos);
        notifyDataSetChanged();
    }

    public void resetItemAt(int position) {
        // Rebinding the row redraws it, for example after a swipe that did not lead to removal.
        notifyItemChanged(position);
    }

    public void setOnItemClickedListener(OnItemClick listener) {
        mListener = listener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    public void uploadAndEmptyDeleteQueue() {
        // Asks DeleteWithUndo to run its queue of pending swipe removals.
        this.deleteWithUndo.executeQueue();
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        // Lets the shared swipe helpers reach this adapter as a plain RecyclerView.Adapter.
        return this;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final HistoryItemView holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.init(getItem(position));
        // The listener is read at tap time, so a listener set after binding still takes effect,
        // and a tap is ignored while none is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getItemClickListener(HistoryAdapter.this) != null) {
                    getItemClickListener(HistoryAdapter.this).itemClicked(holder, position);
                }
            }
        });
    }

    // Create new views (invoked by the layout manager)
    @androidx.annotation.NonNull
    @Override
    public HistoryItemView onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(getLayout(viewType), parent, false);

        // Adding margin
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        // The cast relies on the row having been inflated with the RecyclerView as its parent. A
        // bottom gap of 20 dp is converted to pixels for this display.
        layoutParams.setMargins(0, 0, 0, Converter.dpToPx(parent.getContext(), 20));
        v.setLayoutParams(layoutParams);

        // The holder type must match the layout just inflated for the same viewType.
        return getView(viewType, v);
    }

    /**
     * Unlike the array overload, this neither sorts nor notifies, and items stay in the order
     * given.
     */
    public void addItems(Collection<ListItem> items) {
        mDataset.addAll(items);
    }

}
