/*
 * Callback for moving from a fragment to the details of a feed item.
 */
package dk.velberel.bnet.views;

import androidx.fragment.app.Fragment;

import dk.velberel.bnet.feed.model.FeedItem;

public interface OnDetailsSwitch {

    void switchToDetails(Fragment currentFragment, FeedItem item);
}
