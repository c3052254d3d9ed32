/*
 * Answers a button of the delete-access confirmation dialog by calling back into
 * UserRoleAccessListFragment with the row position captured when the dialog was built. Action 0
 * confirms the removal and any other value denies it.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.content.DialogInterface;

public final class RoleUserDeleteListener implements DialogInterface.OnClickListener {
    public final int action;
    public final UserRoleAccessListFragment fragment;
    public final int position;

    public RoleUserDeleteListener(UserRoleAccessListFragment fragment, int position, int action) {
        this.action = action;
        this.fragment = fragment;
        // Position is kept as given and is not checked against the current list.
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                this.fragment.onDeleteRoleConfirmed(this.position, dialogInterface, which);
                return;
            default:
                this.fragment.onDeleteRoleDenied(this.position, dialogInterface, which);
                return;
        }
    }
}
