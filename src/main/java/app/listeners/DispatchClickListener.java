/*
 * Routes a click to one of eight static handlers chosen by an integer kind, so one listener class
 * can serve form image-title views, a Snackbar, feed items, list fragments and settings adapters.
 * The constructor stores the kind, a target and an argument, and onClick casts both to the types
 * that kind's handler expects and passes them on together with the clicked view. Nothing is shared
 * between instances, and each click goes to exactly one handler.
 */
package app.listeners;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericFormImageTitleView;
import com.velberel.nemborn_shared.components.form.elements.networkimagetitle.CustomGenericFormNetworkImageTitleView;
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener;
import com.velberel.nemborn_shared.models.Institution;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.google.android.material.snackbar.Snackbar;

import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.views.SubActivityView;
import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.fragments.ChildListFragment$initAdapter$mAdapter$1;
import dk.velberel.bnet.fragments.settings.Adapters.CheckinNotificationLocationRecycleAdapter;
import dk.velberel.bnet.fragments.settings.Adapters.UserSelectionRecycleAdapter;
import dk.velberel.bnet.fragments.settings.Models.RegionMetaModel;
import dk.velberel.bnet.reuseable.SiteListFragment;
import dk.velberel.bnet.reuseable.SiteListFragment$initAdapter$mAdapter$1;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * Passed to the handler as its second parameter, after a cast whose type depends on kind.
     */
    public final Object argument;
    public final int kind;
    /**
     * Passed to the handler as its first parameter; for most kinds it is the object that owns the
     * handler.
     */
    public final Object target;

    /**
     * Nothing here ties kind to the runtime types of target and argument, so a mismatch only shows
     * up as a ClassCastException when onClick runs.
     */
    public DispatchClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which click handler receives the target and its argument
        switch (kind) {
            case 0:
                CustomGenericFormImageTitleView.dispatchEnabledStatusClick((CustomGenericFormImageTitleView) target, (OnGetContainerModelListener) argument, view);
                return;
            case 1:
                CustomGenericFormNetworkImageTitleView.dispatchEnabledStatusClick((CustomGenericFormNetworkImageTitleView) target, (OnGetContainerModelListener) argument, view);
                return;
            case 2:
                // The argument for this kind is itself a View.OnClickListener, passed unchanged
                // along with the target and view.
                Snackbar.a((Snackbar) target, (View.OnClickListener) argument, view);
                return;
            case 3:
                SubActivityView.handleItemClick((SubActivityView) target, (ActivityFeedItem) argument, view);
                return;
            case 4:
                ChildListFragment$initAdapter$mAdapter$1.onItemClicked((ChildListFragment) target, (UserObjectModel) argument, view);
                return;
            case 5:
                CheckinNotificationLocationRecycleAdapter.ChildCheckInLocationItem.openMap((CheckinNotificationLocationRecycleAdapter.ChildCheckInLocationItem) target, (RegionMetaModel) argument, view);
                return;
            case 6:
                // The target here is the UserSelectionRecycleAdapter itself, not a UserItemHolder,
                // even though the handler is declared on UserItemHolder.
                UserSelectionRecycleAdapter.UserItemHolder.handleClick((UserSelectionRecycleAdapter) target, (UserObjectModel) argument, view);
                return;
            default:
                // Every kind other than 0 to 6, including negative values, lands here, so an
                // unexpected kind is sent to the site list handler rather than rejected.
                SiteListFragment$initAdapter$mAdapter$1.onItemClickBridge((SiteListFragment) target, (Institution) argument, view);
                return;
        }
    }
}
