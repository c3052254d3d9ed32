/*
 * Dialog click listener that routes to one of four static LoginDialogBuilderManager handlers,
 * chosen by an index fixed at construction. Index 0 is the credentials click, 1 the
 * remove-fingerprint confirmation, 2 the show-fingerprint-prompt click, and every other value the
 * security-settings confirmation. The manager, dialog and clicked button id are passed through
 * unchanged.
 */
package dk.velberel.bnet.views.dialogbuilders;

import android.content.DialogInterface;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {

    public final int index;
    public final LoginDialogBuilderManager manager;

    public LoginDialogClickListener(LoginDialogBuilderManager manager, int index) {

        this.index = index;
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (index) {
            case 0: {
                LoginDialogBuilderManager.onNemIdUserCredentialsClick(this.manager, dialogInterface, which);
                break;
            }
            case 1: {
                LoginDialogBuilderManager.onRemoveFingerprintConfirmClick(this.manager, dialogInterface, which);
                break;
            }
            case 2: {
                LoginDialogBuilderManager.onShowFingerprintPromptClick(this.manager, dialogInterface, which);
                break;
            }
            // Catches 3 and every other unmatched index, negative ones included.
            default: {
                LoginDialogBuilderManager.onSecuritySettingsConfirmClick(this.manager, dialogInterface, which);
                break;
            }
        }
    }
}
