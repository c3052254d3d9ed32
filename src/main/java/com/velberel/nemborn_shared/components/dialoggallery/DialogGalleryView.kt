/*
 * Builds a horizontal media gallery that moves one page at a time and keeps its page label in step
 * with scrolling. init inflates the layout and wires the pager's layout manager and snap helper,
 * so it has run before any items arrive. addMediaItems installs a new adapter and a scroll
 * listener that refreshes the label whenever scrolling stops. addGenericMedia converts its list
 * first and then takes the same path.
 */
package com.velberel.nemborn_shared.components.dialoggallery

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.models.MediaItem
import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.utils.NBMediaUtil

/**
 * Horizontally paged media gallery with a page counter label.
 */
class DialogGalleryView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var activity: Activity
    private lateinit var items: List<MediaItem>
    private lateinit var mediaScroller: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var textPageCount: TextView
    private lateinit var galleryAdapter: DialogGalleryAdapter

    init {
        inflate(context, R.layout.dialog_gallery, this)
        mediaScroller = findViewById<View>(R.id.media_pager) as RecyclerView
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mediaScroller.layoutManager = linearLayoutManager
        textPageCount = findViewById<TextView>(R.id.page_count)!!
        // Snapping makes every drag or fling settle on one whole page, which lets the first
        // visible position stand for the current page.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mediaScroller)
    }

    /**
     * The label shows the one-based position over the total, so page 3 of 5 reads 3/5.
     */
    private fun updatePageLabel(currentPage: Int, totalPages: Int) {
        val pages = "$currentPage/$totalPages"
        textPageCount.text = pages
    }

    fun addGenericMedia(media: List<GenericMedia>, activity: Activity) {
        this.activity = activity
        addMediaItems(NBMediaUtil().convertGenericMediaToMediaItems(media), activity)
    }

    fun addMediaItems(mediaItems: Array<MediaItem>, activity: Activity) {
        this.activity = activity
        // Removing earlier listeners keeps repeated calls from stacking several label updaters on
        // the same pager.
        mediaScroller.clearOnScrollListeners()
        items = mediaItems.toList()
        galleryAdapter = DialogGalleryAdapter(mediaItems, activity)
        mediaScroller.adapter = galleryAdapter
        mediaScroller.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Positions are zero-based, hence the +1: settling on index 2 gives page 3.
                    val currentPage = linearLayoutManager.findFirstVisibleItemPosition() + 1
                    updatePageLabel(currentPage, items.size)
                }
            }
        })
        // Sets the label before any scrolling, since the listener only fires on scroll-state
        // changes.
        updatePageLabel(1, items.size)
        galleryAdapter.notifyDataSetChanged()
    }
}
