/*
 * Shared dialog click listener whose id picks a handler and whose two untyped payloads are cast to
 * that handler's argument types. The clicked index i is passed through unchanged.
 */
package com.velberel.nemborn_shared.utils.alert;

import android.content.DialogInterface;

import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import dk.velberel.bnet.utils.Alert.AlertManager;

import java.util.ArrayList;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int id;
    /**
     * The payloads are cast only when a click happens, so a payload that does not match id fails
     * at that point with a ClassCastException.
     */
    public final Object first;
    public final Object second;

    public ChoiceClickListener(int id, Object first, Object second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        int id = this.id;
        Object second = this.second;
        Object first = this.first;
        // Id 0 expects an ArrayList and an NBAlertManager.OnAlertSelectedChoice. Id 1 expects a
        // TrackSelectionDialogBuilder and a TrackSelectionView, handed to the builder class's
        // static b. Every other id expects an ArrayList and an AlertManager.OnAlertSelectedChoice.
        switch (id) {
            case 0:
                NBAlertManager.Companion.onModalAnswerPicked((ArrayList) first, (NBAlertManager.OnAlertSelectedChoice) second, dialogInterface, i);
                return;
            case 1:
                TrackSelectionDialogBuilder.b((TrackSelectionDialogBuilder) first, (TrackSelectionView) second, dialogInterface, i);
                return;
            default:
                AlertManager.Companion.onModalAnswerPicked((ArrayList) first, (AlertManager.OnAlertSelectedChoice) second, dialogInterface, i);
                return;
        }
    }
}
