/*
 * Supplies gallery pages to a RecyclerView. Each page is a full-size VideoPictureImageView, and
 * each bind hands the holder its item, the whole array and the activity so a tap can find and open
 * it.
 */
package com.velberel.nemborn_shared.components.dialoggallery

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velberel.nemborn_shared.models.MediaItem
import com.velberel.nemborn_shared.views.VideoPictureImageView

class DialogGalleryAdapter(
    private val mediaItems: Array<MediaItem>,
    var activity: Activity,
) : RecyclerView.Adapter<DialogGalleryMediaHolder>() {

    override fun getItemCount(): Int {
        return mediaItems.size
    }

    override fun onBindViewHolder(holder: DialogGalleryMediaHolder, position: Int) {
        holder.bindMediaItem(mediaItems[position], mediaItems, activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogGalleryMediaHolder {
        val view = VideoPictureImageView(parent.context)
        // -1 is MATCH_PARENT for width and height, so each page fills the pager.
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        return DialogGalleryMediaHolder(view)
    }
}
