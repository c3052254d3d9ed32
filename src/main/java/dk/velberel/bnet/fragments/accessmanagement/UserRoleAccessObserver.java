/*
 * Forwards each LiveData value to one of five UserRoleAccessListFragment handlers, picked by the
 * switchIndex fixed at construction. It implements the raw Observer type, so every value is cast
 * to RequestResponseResource without a type check, and the fragment's typed observer fields hold
 * it through an unchecked conversion.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import androidx.lifecycle.Observer;

import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

public final class UserRoleAccessObserver implements Observer {
    public final int switchIndex;
    public final UserRoleAccessListFragment fragment;

    public UserRoleAccessObserver(UserRoleAccessListFragment fragment, int switchIndex) {
        this.switchIndex = switchIndex;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.switchIndex) {
            case 0:
                this.fragment.onSuggestedRolesLoaded((RequestResponseResource) obj);
                return;
            case 1:
                this.fragment.onEndUserRoleResponse((RequestResponseResource) obj);
                return;
            case 2:
                this.fragment.onChildRolesLoaded((RequestResponseResource) obj);
                return;
            case 3:
                this.fragment.onFilteredRolesUpdated((RequestResponseResource) obj);
                return;
            // Index 4 lands here, and so does any value above 3 or below 0.
            default:
                this.fragment.onRoleAttachedToChild((RequestResponseResource) obj);
                return;
        }
    }
}
