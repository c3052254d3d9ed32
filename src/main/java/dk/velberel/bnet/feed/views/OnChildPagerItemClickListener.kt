/*
 * Callbacks for a child pager: selecting a page and creating a profile image.
 */
package dk.velberel.bnet.feed.views

import com.velberel.nemborn_shared.models.Child

interface OnChildPagerItemClickListener {
    
    fun selectPage(child: Child?, position: Int)
    
    fun onCreatedProfileImage(child: Child)
}
