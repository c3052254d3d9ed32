/*
 * RecyclerView adapter for a mail folder list whose swipe actions change server state.
 * onItemArchive removes a message and at once restores it or moves it through VolleyFeedHandles.
 * onItemDelete hands the position to DeleteWithUndo, and the IDeleteWithUndo callbacks
 * addUndoItems and executeDeleteQueue put items back in the list or send them to the server.
 * mSlideType chooses between restore and archive behavior and between their drawables. Tapping a
 * row clears its unread badge when needed and opens the message details through OnDetailsSwitch.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.badges.BadgeHelper;
import dk.velberel.bnet.fragments.mail.PostMessageDetailsFragment;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.DeleteWithUndo;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.views.OnDetailsSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PostBoxAdapter extends RecyclerView.Adapter<PostMessageView> implements IPostTouchHelperAdapter, DeleteWithUndo.IDeleteWithUndo {
    private final Context mContext;
    private final SlideType mSlideType;
    private final DeleteWithUndo deleteWithUndo;

    /**
     * Public and read directly. add, addAll and clear request a refresh; remove does not.
     */
    public ArrayList<PostMessage> mDataset = new ArrayList<>();
    private VolleyFeedHandles vfh;
    private final OnDetailsSwitch mOnDetailsSwitch;

    public PostBoxAdapter(Context context, SlideType slideType, OnDetailsSwitch onDetailsSwitch, RelativeLayout deleteWithUndoContainer) {
        mContext = context;
        mSlideType = slideType;
        mOnDetailsSwitch = onDetailsSwitch;

        // DeleteWithUndo receives this adapter as its callback target and the container it works
        // in.
        deleteWithUndo = new DeleteWithUndo(context, this, deleteWithUndoContainer);
    }

    public void add(PostMessage mail) {
        mDataset.add(mail);
        notifyDataSetChanged();
    }

    public void addAll(PostMessage[] mails) {
        Collections.addAll(mDataset, mails);
        notifyDataSetChanged();
    }

    @Override
    public void addUndoItems(List<Object> items) {
        // The list holds plain Objects. The unchecked cast means an entry that is not a
        // PostMessage throws ClassCastException when the loop reaches it.
        for (PostMessage item : (List<PostMessage>)(List<?>) items)
        {
            mDataset.add(item);
        }
        // Restored items are appended, and then the whole list is re-sorted newest first by
        // TimeStamp, so they land back in date order. Equal timestamps compare as 0, and every
        // TimeStamp must be non-null.
        Collections.sort(mDataset, new Comparator<PostMessage>() {
            @Override
            public int compare(PostMessage postMessage, PostMessage t1) {
                postMessage.TimeStamp.toString();
                t1.TimeStamp.toString();

                if (postMessage.TimeStamp.after(t1.TimeStamp)){
                    return -1;
                } else if (postMessage.TimeStamp.before(t1.TimeStamp)){
                    return 1;
                }
                return 0;
            }
        });
        notifyDataSetChanged();
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public void executeDeleteQueue(List<Object> queue) {
        // A null or empty queue does nothing. Outside RESTORE mode each message is moved with
        // folder argument 3; in RESTORE mode it is deleted. Both responses and errors are ignored.
        if(queue != null && queue.size() > 0){
            for (PostMessage message : (List<PostMessage>)(List<?>)queue){
                if(mSlideType != SlideType.RESTORE) {
                    getVolley().putMailMove(message.MailId, 3, new OnRequestListener<JSONObject>() {
                        @Override public void onRequestResponse(JSONObject object) {}
                        @Override public void onError(String error, int statusCode, byte[] response) { }
                    });
                } else {
                    getVolley().deleteMail(message.MailId, new OnRequestListener<String>() {
                        @Override public void onRequestResponse(String object) {}
                        @Override public void onError(String error, int statusCode, byte[] response) {}
                    });
                }
            }
        }
    }

    private PostMessage getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private VolleyFeedHandles getVolley() {
        // Created on the first server call and reused after that.
        if (vfh == null) vfh = new VolleyFeedHandles(mContext);
        return vfh;
    }

    @Override
    public void itemsRemovedNotYetDeleted() { }

    /**
     * The click handler looks up the message by the holder's current position, which follows rows
     * removed since binding.
     */
    @Override
    public void onBindViewHolder(PostMessageView holder, int position) {
        holder.init(getItem(position), mContext);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                Fragment newFragment = PostMessageDetailsFragment.newInstance();
                Bundle bundle = new Bundle();
                // If necessary update badge counts
                PostMessage selectedMessage = getMessageAt(PostBoxAdapter.this, holder.getAdapterPosition());
                // The inbox badge is decremented only when badge counts are loaded and the message
                // is still unopened. The context must be a BNetActivity for the badge refresh
                // cast.
                if (Profile.getInstance().getBadgeCounts() != null && !selectedMessage.MailOpened) {
                    BadgeHelper.removeBadgeCountFromInbox();
                    ((BNetActivity)getContext(PostBoxAdapter.this)).setupBadges();
                }

                // The message reaches the details fragment as a Serializable under the key "item".
                bundle.putSerializable("item", getMessageAt(PostBoxAdapter.this, holder.getAdapterPosition()));
                newFragment.setArguments(bundle);
                getOnDetailsSwitch(PostBoxAdapter.this).switchToDetails(newFragment, null);
            }
        });
    }

    @Override
    public void onItemArchive(int position) {
        // move item and then notify adapter
        // fire call to do server stuff
        PostMessage postMessage = mDataset.get(position);
        // The row is removed and animated out before the request is sent. Neither callback acts on
        // the response or on an error.
        mDataset.remove(position);
        notifyItemRemoved(position);

        // In RESTORE mode the swipe calls putMailUndo for the message; otherwise the message is
        // moved with folder argument 4.
        if(mSlideType == SlideType.RESTORE) {
            getVolley().putMailUndo(postMessage.MailId, new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject object) {}

                @Override
                public void onError(String error, int statusCode, byte[] response) {

                }
            });
        } else {
            getVolley().putMailMove(postMessage.MailId, 4, new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject object) {}

                @Override
                public void onError(String error, int statusCode, byte[] response) {}
            });
        }
    }

    @Override
    public void onItemDelete(int position) {
        // Deletion is handed to DeleteWithUndo; no server request is made here.
        deleteWithUndo.addItemToRemoveList(position);
    }

    @Override
    public PostMessageView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        v.setLayoutParams(lp);
        // RESTORE lists get the redo icon and restore color for the swipe background; every other
        // mode gets the archive ones.
        return new PostMessageView(v, mSlideType == SlideType.RESTORE ? R.drawable.redoswipe : R.drawable.archiveswipe, mSlideType == SlideType.RESTORE ? R.color.restore_background : R.color.archive_background);
    }

    /**
     * The click listener in onBindViewHolder reaches the adapter's fields and items through these
     * static accessors.
     */
    public static OnDetailsSwitch getOnDetailsSwitch(PostBoxAdapter postBoxAdapter) {
        return postBoxAdapter.mOnDetailsSwitch;
    }

    public static PostMessage getMessageAt(PostBoxAdapter postBoxAdapter, int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. This includes the -1
        // that getAdapterPosition returns for a row that is no longer bound.
        return postBoxAdapter.getItem(position);
    }

    public static Context getContext(PostBoxAdapter postBoxAdapter) { return postBoxAdapter.mContext; }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return this;
    }

    public void remove(PostMessage item) {
        // Removes the first equal item and requests no refresh.
        mDataset.remove(item);
    }

    @Override
    public List<?> getDataset() {
        // Returns the live list, not a copy.
        return mDataset;
    }

    /**
     * Asks DeleteWithUndo to run its queue now.
     */
    public void uploadAndEmptyDeleteQueue() { deleteWithUndo.executeQueue(); }
}
