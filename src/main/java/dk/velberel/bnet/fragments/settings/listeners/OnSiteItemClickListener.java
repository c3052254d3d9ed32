/*
 * Callback for a tap on a site row; it receives the tapped Institution.
 */
package dk.velberel.bnet.fragments.settings.listeners;

import com.velberel.nemborn_shared.models.Institution;

public interface OnSiteItemClickListener
{
    void onSiteItemClick(Institution model);

}
