/*
 * Dialog click listener that routes to one of two static LoginDialogBuilderManager handlers,
 * chosen by an index fixed at construction. Index 0 goes to the challenge-approve handler; any
 * other value goes to the forgot-password confirm handler. The manager, builder, dialog and
 * clicked button id are passed through unchanged.
 */
package dk.velberel.bnet.views.dialogbuilders;

import android.content.DialogInterface;

import dk.velberel.bnet.views.dialogs.CustomInputDialogBuilder;

public final class CustomInputDialogClickListener implements DialogInterface.OnClickListener {

    public final int index;
    public final LoginDialogBuilderManager manager;
    public final CustomInputDialogBuilder builder;

    public CustomInputDialogClickListener(LoginDialogBuilderManager manager, CustomInputDialogBuilder dialogBuilder, int index) {

        this.index = index;
        this.manager = manager;
        this.builder = dialogBuilder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (index) {
            case 0: {
                LoginDialogBuilderManager.onChallengeApproveClick(this.manager, this.builder, dialogInterface, n);
                break;
            }
            // Every index other than 0, negative values included, lands here, so an unexpected
            // index picks this handler instead of failing.
            default: {
                LoginDialogBuilderManager.onForgotPasswordConfirmClick(this.manager, this.builder, dialogInterface, n);
                break;
            }
        }
    }
}
