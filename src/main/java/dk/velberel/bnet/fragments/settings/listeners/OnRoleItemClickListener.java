package dk.velberel.bnet.fragments.settings.listeners;

import dk.velberel.bnet.models.usermanagement.RoleUserModel;

/**
 * Receives the role user the user clicked, with its position in the list.
 */
public interface OnRoleItemClickListener
{
    void onRoleItemClick(RoleUserModel model, int itemPosition);

}
