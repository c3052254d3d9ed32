/*
 * Holds one gallery page and turns a tap on it into a viewer launch. bindMediaItem stores the
 * item, the full array and the activity, and it must run before any click because onClick reads
 * the lateinit array and activity. On click, video, photo-with-sound and audio pages open
 * NBVideoActivity with the single matching item. Any other page opens NBMiniGalleryActivity with
 * the whole list and the tapped position.
 */
package com.velberel.nemborn_shared.components.dialoggallery

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velberel.nemborn_shared.activities.NBMiniGalleryActivity
import com.velberel.nemborn_shared.activities.NBVideoActivity
import com.velberel.nemborn_shared.models.MediaItem
import com.velberel.nemborn_shared.views.VideoPictureImageView
import java.io.Serializable

class DialogGalleryMediaHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

    companion object {
        private val MEDIA_ITEM_KEY = "MEDIAITEMKEY"
    }

    /**
     * The cast requires the adapter to create VideoPictureImageView views; any other view type
     * throws here.
     */
    private val view: VideoPictureImageView = v as VideoPictureImageView
    private var mediaItem: MediaItem? = null
    private lateinit var allItems: Array<MediaItem>
    private lateinit var activity: Activity

    init {
        v.setOnClickListener(this)
    }

    /**
     * Returns the index of the first item whose URL equals the given one, comparing thumbnailUrl
     * for images and imageUrl otherwise. When nothing matches it returns 0, so a miss opens the
     * first item.
     */
    private fun findIndex(url: String?): Int {
        for (i in allItems.indices) {
            val item = allItems[i]
            val imageURL = if (item.type == MediaItem.MediaType.Image) {
                item.thumbnailUrl
            } else {
                item.imageUrl
            }
            if (url == null && url == imageURL) return i
            if (url != null && url == imageURL) return i
        }
        return 0
    }

    fun bindMediaItem(specificItem: MediaItem, allItems: Array<MediaItem>, activity: Activity) {
        this.mediaItem = specificItem
        this.allItems = allItems
        this.activity = activity
        view.presentAttachmentMedia(specificItem, activity)
    }

    override fun onClick(v: View?) {
        var intent = Intent(view.context, NBMiniGalleryActivity::class.java)
        if (v is VideoPictureImageView &&
            (v.mediaType == MediaItem.MediaType.Video || v.mediaType === MediaItem.MediaType.PhotoSound || v.mediaType === MediaItem.MediaType.Audio)
        ) {
            intent = Intent(view.context, NBVideoActivity::class.java)
            intent.putExtra("item", allItems[findIndex(v.imageURL)])
        } else {
            intent.putExtra("items", allItems.asList() as Serializable)
            if (v is VideoPictureImageView) {
                intent.putExtra("index", findIndex(v.imageURL))
            }
        }
        activity.startActivity(intent)
    }
}
