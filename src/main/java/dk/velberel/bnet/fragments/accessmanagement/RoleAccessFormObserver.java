/*
 * Forwards each LiveData value to one of three RoleAccessFormFragment handlers, chosen by the
 * switchIndex fixed at construction, and casts the value to RequestResponseResource without
 * checking its type.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import androidx.lifecycle.Observer;

import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

public final class RoleAccessFormObserver implements Observer {
    public final int switchIndex;
    public final RoleAccessFormFragment fragment;

    public RoleAccessFormObserver(RoleAccessFormFragment fragment, int switchIndex) {
        this.switchIndex = switchIndex;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.switchIndex) {
            case 0:
                this.fragment.handleRoleCreateResult((RequestResponseResource) obj);
                return;
            case 1:
                this.fragment.onCloseAccessResult((RequestResponseResource) obj);
                return;
            // Index 2 lands here, and so does any other value except 0 and 1.
            default:
                this.fragment.onAvailableRolesLoaded((RequestResponseResource) obj);
                return;
        }
    }
}
