/*
 * Groups media items under one date and tracks which of them are picked through each item's own
 * selected flag, so the selection state lives in the items, not here. The selection queries scan
 * the whole list on every call.
 */
package dk.velberel.bnet.models;

import com.velberel.nemborn_shared.models.MediaItem;

import java.util.ArrayList;
import java.util.Date;

public class GalleryItem {
    private Date date;
    private ArrayList<MediaItem> items;

    public GalleryItem(Date date) {
        this.date = date;
        // The list starts empty, so addMediaItem works right after construction.
        this.items = new ArrayList();
    }

    public void addMediaItem(MediaItem item){
        this.items.add(item);
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    /**
     * Builds a new list on each call, in the same order as the items.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selectedItems = new ArrayList<>();

        for (MediaItem mediaItem : this.items){
            if (mediaItem.isSelected()){
                selectedItems.add(mediaItem);
            }
        }

        return selectedItems;
    }

    /**
     * Returns true for an empty gallery, because the loop never runs.
     */
    public boolean isAllSelected(){
        boolean allSelected = true;

        for (MediaItem m : this.items){
            if (!m.isSelected()){
                allSelected = false;
                break;
            }
        }

        return allSelected;

    }

    public void setAllSelected(boolean isSelected){
        for (MediaItem m : this.items){
            m.setSelected(isSelected);
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Replaces the list reference, so later adds go into the caller's list.
     */
    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    /**
     * The index must be within the list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public void setSelection(int index, boolean isSelected){
        this.items.get(index).setSelected(isSelected);
    }

}
