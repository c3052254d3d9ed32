/*
 * Adapter that feeds GalleryImageView cells from its own mediaItems list rather than from the
 * ArrayAdapter's internal storage. add and both addAll overloads append to that list and request a
 * refresh, while getCount and getItem read from it. getView reuses or creates an image view and
 * binds it with the current selection mode. getSelectedItems filters the same list by each item's
 * selected flag.
 */
package dk.velberel.bnet.newgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velberel.nemborn_shared.models.MediaItem;

import dk.velberel.bnet.gallery.GalleryAdapter;
import dk.velberel.bnet.gallery.GalleryImageView;

import java.util.ArrayList;
import java.util.Collection;

public class NewImageAdapter extends ArrayAdapter<MediaItem> {

    private final Context mContext;
    private ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private GalleryAdapter.GalleryListener mGalleryListener;
    private boolean selectionMode = false;

    public NewImageAdapter(Context context) {
        // Resource 0 is passed because getView builds its own views and never inflates one from a
        // resource.
        super(context, 0);
        mContext = context;
    }

    public NewImageAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    /**
     * Returns the live list, not a copy. Changes made through it reach getCount and getItem but
     * trigger no refresh.
     */
    public ArrayList<MediaItem> getAllItems() {
        return mediaItems;
    }

    @Override
    public void add(MediaItem mediaItem) {
        mediaItems.add(mediaItem);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(MediaItem... items) {
        for (MediaItem item : items) {
            mediaItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends MediaItem> mediaItemList) {
        mediaItems.addAll(mediaItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return mediaItems.get(position);
    }

    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selectedItems = new ArrayList<>();
        for (MediaItem item : mediaItems) if (item.isSelected()) selectedItems.add(item);
        return selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast to GalleryImageView because this adapter only ever creates that view
        // type.
        GalleryImageView view = convertView == null ? new GalleryImageView(mContext) : (GalleryImageView) convertView;
        view.init(getItem(position), selectionMode);
        return view;
    }

    public void setGalleryListener(GalleryAdapter.GalleryListener galleryListener) { mGalleryListener = galleryListener; }

    /**
     * Only stores the flag. Rows already on screen keep their old mode until they are rebound, and
     * no refresh is requested here.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
