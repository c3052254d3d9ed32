/*
 * Groups media items into one row per calendar day and feeds those rows to a RecyclerView. Each
 * added item is matched to an existing day group by comparing formatted dates, or else starts a
 * new group appended at the end, so rows follow the order in which each day first appears. Every
 * row's view holder is given the shared listener and context, and selection is collected back from
 * all groups.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.models.MediaItem;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.GalleryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryItemView> {

    private ArrayList<GalleryItem> items = new ArrayList<>();
    private final Context mContext;
    private GalleryListener mGalleryListener;

    /**
     * Day key used for grouping: two uploads on the same day at 10:00 and 18:30 format to the same
     * string and land in one group, while the time of day is dropped.
     */
    private SimpleDateFormat headerFormat;

    public GalleryAdapter(Context context) {
        mContext = context;
        headerFormat = new SimpleDateFormat("d-M-y");
    }

    private void addMediaItem(MediaItem item) {
        addMediaItemToGalleryItem(item);
        notifyDataSetChanged();
    }

    /**
     * A matching day group takes the item; otherwise a new group dated by this item's upload date
     * is created and appended.
     */
    private void addMediaItemToGalleryItem(MediaItem item) {
        GalleryItem existingGalleryItem = getItem(item.uploadDate);
        if (existingGalleryItem != null) {
            existingGalleryItem.addMediaItem(item);
        } else {
            GalleryItem gi = new GalleryItem(item.uploadDate);
            gi.addMediaItem(item);
            items.add(gi);
        }
    }

    /**
     * Linear scan that returns the first group whose day key equals the item's, or null when none
     * matches, including when the list is empty.
     */
    private GalleryItem getItem(Date uploadDate) {
        GalleryItem existingGalleryItem = null;
        for (GalleryItem gi : items) {
            String key = headerFormat.format(gi.getDate());
            String mediaItemKey = headerFormat.format(uploadDate);
            if (key.equals(mediaItemKey)) {
                existingGalleryItem = gi;
                break;
            }
        }

        return existingGalleryItem;
    }

    /**
     * Each item already triggers a full refresh inside addMediaItem; the final call also refreshes
     * when no items are passed.
     */
    public void addMediaItems(MediaItem... items) {
        for (MediaItem item : items) {
            addMediaItem(item);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Builds a new list from every group's selection, in row order.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selectedItems = new ArrayList<>();
        for (GalleryItem gi : items) {
            selectedItems.addAll(gi.getSelectedItems());
        }

        return selectedItems;
    }

    @Override
    public void onBindViewHolder(GalleryItemView holder, int position) {
        holder.init(items.get(position));
    }

    @Override
    public GalleryItemView onCreateViewHolder(ViewGroup parent, int position) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        // The listener is captured when the holder is created, so setListener must run before rows
        // are built for them to receive it.
        return new GalleryItemView(v, mGalleryListener, mContext);
    }

    public void setListener(GalleryListener e) {
        mGalleryListener = e;
    }

    /**
     * GalleryItemView calls these with a null media item for whole-day actions and a null group
     * for single-thumbnail actions.
     */
    public interface GalleryListener {
        boolean isInSelectionMode();
        void onClick(MediaItem item, GalleryItem galleryItem);
        void onLongClick(MediaItem item, GalleryItem galleryItem);

    }
}
