/*
 * Routes a click to one of two static entry points on CheckinNotificationPreferenceFragment,
 * chosen by the index fixed at construction.
 */
package dk.velberel.bnet.fragments.settings;

import android.view.View;

public final class CheckinNotificationClickListener implements View.OnClickListener
{
    public final int index;
    public final CheckinNotificationPreferenceFragment fragment;

    public CheckinNotificationClickListener(final CheckinNotificationPreferenceFragment fragment, final int index)
    {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
        // Index 0 goes to the permission handler. Every other value, negatives included, goes to
        // the location handler, because the default branch catches them wherever it sits in the
        // switch.
        switch (this.index) {
            default: {
                CheckinNotificationPreferenceFragment.invokeLocationClick(this.fragment, view);
                break;
            }
            case 0: {
                CheckinNotificationPreferenceFragment.invokePermissionClick(this.fragment, view);
                break;
            }
        }
    }
}
