/*
 * View holder for one day's row: a date header, a select-all checkbox and a grid of thumbnails.
 * Each bind wires click handlers that report to the shared GalleryListener, passing a null media
 * item for whole-day actions and a null group for single-thumbnail actions. After the listener
 * changes the selection, the handlers refresh the grid cells and the checkbox so they match the
 * group. A new ImageAdapter is built from the group's items on every bind.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.models.MediaItem;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.GalleryItem;

import java.text.SimpleDateFormat;

public class GalleryItemView extends RecyclerView.ViewHolder {

    private final Context mContext;
    private final GalleryAdapter.GalleryListener mGalleryListener;
    private final TextView header;
    private final CheckBox selected;
    private final GalleryGrid gv;
    /**
     * Header pattern: day of month with two digits, full month name, then the year.
     */
    private SimpleDateFormat headerFormat;


    public GalleryItemView(View v, GalleryAdapter.GalleryListener galleryListener, Context context) {
        super(v);
        mGalleryListener = galleryListener;
        mContext = context;
        headerFormat = new SimpleDateFormat("dd. MMMM y");

        gv = (GalleryGrid) v.findViewById(R.id.gallery_item_grid);

        selected = (CheckBox) v.findViewById(R.id.gallery_item_selected);
        header = (TextView) v.findViewById(R.id.gallery_item_header);
    }

    public void init(final GalleryItem galleryItem) {

        // INVISIBLE rather than GONE keeps the checkbox's space, so the header does not shift when
        // selection mode toggles.
        selected.setVisibility(mGalleryListener != null && mGalleryListener.isInSelectionMode() ? View.VISIBLE : View.INVISIBLE);

        selected.setChecked(galleryItem.isAllSelected());
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting the whole day is left to the listener; the grid is then invalidated so
                // each cell's getView re-reads its item's selection.
                getGalleryListener(GalleryItemView.this).onClick(null, galleryItem);

                getGrid(GalleryItemView.this).invalidateViews();
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getGalleryListener(GalleryItemView.this).onClick(null, galleryItem);

                getGrid(GalleryItemView.this).invalidateViews();
                // Header clicks act like the checkbox and then re-sync the checkbox from the
                // group's state.
                getSelectedCheckBox(GalleryItemView.this).setChecked(galleryItem.isAllSelected());
            }
        });

        header.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (getGalleryListener(GalleryItemView.this) != null) {
                    getGalleryListener(GalleryItemView.this).onLongClick(null, galleryItem);
                    return true;
                }

                return false;
            }
        });

        gv.setVerticalScrollBarEnabled(false);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (getGalleryListener(GalleryItemView.this) != null) {
                    // Positions index the grid adapter's own media list.
                    MediaItem item = (MediaItem) getGrid(GalleryItemView.this).getItemAtPosition(position);

                    getGalleryListener(GalleryItemView.this).onClick(item, null);

                    // Outside selection mode only the listener reacts; inside it, just the tapped
                    // cell's overlay and the day checkbox are updated, not the whole grid.
                    if (getGalleryListener(GalleryItemView.this).isInSelectionMode()) {
                        ((GalleryImageView) view).setSelected(item.isSelected());

                        getSelectedCheckBox(GalleryItemView.this).setChecked(galleryItem.isAllSelected());
                    }
                }
            }
        });

        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (getGalleryListener(GalleryItemView.this) != null) {
                    MediaItem item = (MediaItem) getGrid(GalleryItemView.this).getItemAtPosition(position);
                    getGalleryListener(GalleryItemView.this).onLongClick(item, null);
                    return true;
                }

                return false;
            }
        });

        header.setText(headerFormat.format(galleryItem.getDate()));
        // The listener is set before items are added, so each cell's getView can read selection
        // mode.
        ImageAdapter adapter = new ImageAdapter(mContext);
        adapter.setGalleryListener(mGalleryListener);
        gv.setAdapter(adapter);
        adapter.addAll(galleryItem.getItems());

    }


    /**
     * Static accessors let the anonymous listeners above reach this holder's fields through
     * GalleryItemView.this.
     */
    public static GalleryAdapter.GalleryListener getGalleryListener(GalleryItemView galleryItemView) {
        return galleryItemView.mGalleryListener;
    }

    public static GalleryGrid getGrid(GalleryItemView galleryItemView) {
        return galleryItemView.gv;
    }

    public static CheckBox getSelectedCheckBox(GalleryItemView itemView) {
        return itemView.selected;
    }

}
