/*
 * Routes dialog button clicks by a fixed id to one of several settings-opening helpers, passing
 * along the stored context, the dialog and the clicked button index.
 */
package com.velberel.nemborn_shared.utils.alert;

import android.content.Context;
import android.content.DialogInterface;

import dk.velberel.bnet.utils.Alert.AlertManager;

public final class AlertClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Context context;

    public AlertClickListener(Context context, int i) {
        this.id = i;
        this.context = context;
    }

    /**
     * Ids 0 and 1 go to NBAlertManager for location and media app settings, and 2 goes to
     * AlertManager's background-location settings. Any other id, including a negative one, falls
     * through to AlertManager's media-permission settings.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0:
                NBAlertManager.Companion.openAppSettingsForLocation(this.context, dialogInterface, i);
                return;
            case 1:
                NBAlertManager.Companion.openAppSettingsForMedia(this.context, dialogInterface, i);
                return;
            case 2:
                AlertManager.Companion.openBackgroundLocationAppSettings(this.context, dialogInterface, i);
                return;
            default:
                AlertManager.Companion.openMediaPermissionAppSettings(this.context, dialogInterface, i);
                return;
        }
    }
}
