/*
 * Routes a dialog click either to a sign-type handler on the signature preview or to an option
 * handler on one of two list fragments, passing three stored values along with the dialog and the
 * clicked index. The meaning of source, selection and target shifts with kind, so the casts in
 * onClick decide how each one is read.
 */
package com.velberel.nemborn_shared.components.digitalsignature;

import android.content.DialogInterface;

import dk.velberel.bnet.area.createuserinvitation.CreatedUserListFragment;
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class SignTypeDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which handler receives the click; the field types depend on it.
    public final int kind;
    /**
     * For kind 0 this is the preview; for every other kind it is a String array.
     */
    public final Object source;
    public final Serializable selection;
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                DigitalSignaturePreview.onSignTypeDialogClick((DigitalSignaturePreview) this.source, (DigitalSignaturePreview.SignType) this.selection, (List) this.target, dialogInterface, which);
                return;
            case 1:
                CreatedUserListFragment.onOptionDialogClick((String[]) this.source, (HashMap) this.selection, (CreatedUserListFragment) this.target, dialogInterface, which);
                return;
            // Kind 1 and this default take the same argument shapes and differ only in which
            // fragment class receives them.
            default:
                MedicalResultListFragment.onOptionDialogClick((String[]) this.source, (HashMap) this.selection, (MedicalResultListFragment) this.target, dialogInterface, which);
                return;
        }
    }

    public SignTypeDialogClickListener(Object source, Serializable serializable, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.selection = serializable;
        this.target = target;
    }
}
