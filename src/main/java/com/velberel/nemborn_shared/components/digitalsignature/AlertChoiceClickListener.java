/*
 * Forwards a dialog button click to one of seven handlers spread over the signature preview, the
 * image-picker dialog helper, two alert managers, an activity and a role-access form fragment. One
 * listener class serves every case: the kind picks the handler, and the single target object is
 * cast to the type that handler expects. The clicked dialog and button index pass through
 * unchanged.
 */
package com.velberel.nemborn_shared.components.digitalsignature;

import android.content.DialogInterface;

import com.velberel.nemborn_shared.components.imagepicker.listener.ResultListener;
import com.velberel.nemborn_shared.components.imagepicker.util.DialogHelper;
import com.velberel.nemborn_shared.utils.alert.NBAlertManager;

import dk.velberel.bnet.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.fragments.accessmanagement.RoleAccessFormFragment;
import dk.velberel.bnet.utils.Alert.AlertManager;

public final class AlertChoiceClickListener implements DialogInterface.OnClickListener {
    // Selects which handler receives the click; the target's type depends on it.
    public final int kind;
    /**
     * Held as Object so one field fits every kind; a target whose type does not match its kind
     * fails with ClassCastException only when the click arrives, not at construction.
     */
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                DigitalSignaturePreview.onDialogButtonClick((DigitalSignaturePreview) this.target, dialogInterface, which);
                return;
            case 1:
                DialogHelper.onResultDialogClick((ResultListener) this.target, dialogInterface, which);
                return;
            case 2:
                NBAlertManager.Companion.onAlertChoiceClick((NBAlertManager.OnAlertSelectedChoice) this.target, dialogInterface, which);
                return;
            case 3:
                BNetActivity.onActivityDialogClick((BNetActivity) this.target, dialogInterface, which);
                return;
            case 4:
                RoleAccessFormFragment.onFormDialogClick((RoleAccessFormFragment) this.target, dialogInterface, which);
                return;
            case 5:
                AlertManager.Companion.onLocationDisclaimerClick((OnBackgroundLocationProminentDisclaimerUserAction) this.target, dialogInterface, which);
                return;
            // Reached for kind 6 and for any other unlisted value, such as 7 or -1.
            default:
                AlertManager.Companion.onAlertChoiceClick((AlertManager.OnAlertSelectedChoice) this.target, dialogInterface, which);
                return;
        }
    }

    public AlertChoiceClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
