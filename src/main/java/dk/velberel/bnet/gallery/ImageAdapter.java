/*
 * Grid adapter that keeps one day's media items in its own list and renders each item as a
 * GalleryImageView. getCount, getItem and the add methods shown here all read or write that list
 * rather than ArrayAdapter's internal storage, and each add refreshes the grid.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velberel.nemborn_shared.models.MediaItem;

import java.util.ArrayList;
import java.util.Collection;

public class ImageAdapter extends ArrayAdapter<MediaItem> {
    private final Context mContext;
    private ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private GalleryAdapter.GalleryListener mGalleryListener;

    public ImageAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    public ImageAdapter(Context context) {
        // Resource 0 is never inflated, because getView builds its own cells.
        super(context, 0);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GalleryImageView gv;

        // Reuses a recycled cell when the grid offers one and builds a new one otherwise.
        if (convertView == null) {
            gv = new GalleryImageView(mContext);
        } else {
            gv = (GalleryImageView) convertView;
        }

        MediaItem item = getItem(position);
        // Selection mode is read on every bind, so invalidating the grid picks up mode changes.
        gv.init(item, mGalleryListener != null && mGalleryListener.isInSelectionMode());

        return gv;
    }

    public void setGalleryListener(GalleryAdapter.GalleryListener galleryItemListener) {
        this.mGalleryListener = galleryItemListener;
    }

    @Override
    public void add(MediaItem object) {
        mediaItems.add(object);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends MediaItem> collection) {
        mediaItems.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public MediaItem getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public void addAll(MediaItem... items) {
        for (MediaItem item : items) {
            mediaItems.add(item);
        }
        notifyDataSetChanged();
    }

}
