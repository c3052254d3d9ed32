package dk.velberel.bnet.utils

import android.content.Context
import com.velberel.nemborn_shared.utils.singleton.SingletonHolder
import dk.velberel.bnet.feed.model.FeedItem

/**
 * Singleton that keeps the current feed item available to the item detail view.
 */
class ViewDataStorage private constructor(context: Context) {

    companion object : SingletonHolder<ViewDataStorage, Context>(::ViewDataStorage)

    /**
     * Holds one item at a time. Each assignment overwrites the last, and it stays null until set.
     */
    var feedItem: FeedItem? = null
}
