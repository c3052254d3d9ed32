/*
 * Forwards a dialog button click to one of 28 static handlers spread over a form fragment, two
 * alert managers, two activities, a role-access fragment and a login dialog builder. The only
 * captured state is kind. Each handler receives just the dialog and the clicked button index, and
 * the listener carries nothing else to it.
 */
package com.velberel.nemborn_shared.components.form;

import android.content.DialogInterface;

import com.velberel.nemborn_shared.utils.alert.NBAlertManager;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.fragments.accessmanagement.RoleAccessFormFragment;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.views.dialogbuilders.LoginDialogBuilderManager;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    // Selects which handler receives the click.
    public final int kind;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Kinds are grouped by owner: 0 is the form fragment, 1 through 9 map in order to the nine
        // NBAlertManager handlers, and 10 to 12 go to the two activities and the role-access
        // fragment. Kinds 13 through 21 go to the nine AlertManager handlers, and 22 onward to the
        // login dialog builder.
        switch (this.kind) {
            case 0:
                GenericFormFragment.onDialogButtonClick(dialogInterface, which);
                return;
            case 1:
                // Kind 1 is the first NBAlertManager handler and kind 9 the ninth, so the
                // handler's ordinal equals kind itself.
                NBAlertManager.Companion.onFirstAlertButtonClick(dialogInterface, which);
                return;
            case 2:
                NBAlertManager.Companion.onSecondAlertButtonClick(dialogInterface, which);
                return;
            case 3:
                NBAlertManager.Companion.onThirdAlertButtonClick(dialogInterface, which);
                return;
            case 4:
                NBAlertManager.Companion.onFourthAlertButtonClick(dialogInterface, which);
                return;
            case 5:
                NBAlertManager.Companion.onFifthAlertButtonClick(dialogInterface, which);
                return;
            case 6:
                NBAlertManager.Companion.onSixthAlertButtonClick(dialogInterface, which);
                return;
            case 7:
                NBAlertManager.Companion.onSeventhAlertButtonClick(dialogInterface, which);
                return;
            case 8:
                NBAlertManager.Companion.onEighthAlertButtonClick(dialogInterface, which);
                return;
            case 9:
                NBAlertManager.Companion.onNinthAlertButtonClick(dialogInterface, which);
                return;
            case 10:
                BNetActivity.onDialogButtonClick(dialogInterface, which);
                return;
            case 11:
                NewLoginActivity.onDialogButtonClick(dialogInterface, which);
                return;
            case 12:
                RoleAccessFormFragment.onDialogButtonClick(dialogInterface, which);
                return;
            case 13:
                // AlertManager handlers are offset by 12: kind 13 is the first handler and kind 21
                // the ninth.
                AlertManager.Companion.onFirstAlertButtonClick(dialogInterface, which);
                return;
            case 14:
                AlertManager.Companion.onSecondAlertButtonClick(dialogInterface, which);
                return;
            case 15:
                AlertManager.Companion.onThirdAlertButtonClick(dialogInterface, which);
                return;
            case 16:
                AlertManager.Companion.onFourthAlertButtonClick(dialogInterface, which);
                return;
            case 17:
                AlertManager.Companion.onFifthAlertButtonClick(dialogInterface, which);
                return;
            case 18:
                AlertManager.Companion.onSixthAlertButtonClick(dialogInterface, which);
                return;
            case 19:
                AlertManager.Companion.onSeventhAlertButtonClick(dialogInterface, which);
                return;
            case 20:
                AlertManager.Companion.onEighthAlertButtonClick(dialogInterface, which);
                return;
            case 21:
                AlertManager.Companion.onNinthAlertButtonClick(dialogInterface, which);
                return;
            case 22:
                // Login dialog handlers start at 22, so the ordinal is kind minus 21: kind 22 is
                // the first and kind 26 the fifth.
                LoginDialogBuilderManager.onFirstDialogButtonClick(dialogInterface, which);
                return;
            case 23:
                LoginDialogBuilderManager.onSecondDialogButtonClick(dialogInterface, which);
                return;
            case 24:
                LoginDialogBuilderManager.onThirdDialogButtonClick(dialogInterface, which);
                return;
            case 25:
                LoginDialogBuilderManager.onFourthDialogButtonClick(dialogInterface, which);
                return;
            case 26:
                LoginDialogBuilderManager.onFifthDialogButtonClick(dialogInterface, which);
                return;
            // The sixth login handler also absorbs every kind above 26 or below 0, so a new kind
            // needs an explicit case placed before this default.
            default:
                LoginDialogBuilderManager.onSixthDialogButtonClick(dialogInterface, which);
                return;
        }
    }

    /**
     * No range check happens; any int is accepted, and an out-of-range value quietly picks the
     * default handler.
     */
    public DialogButtonClickListener(int kind) {
        this.kind = kind;
    }
}
