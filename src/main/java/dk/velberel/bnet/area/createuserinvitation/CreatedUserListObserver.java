/*
 * Forwards each LiveData update to one of three static methods on CreatedUserListFragment, chosen
 * by the index fixed at construction: 0 goes to c, 1 to e, and any other value breaks out of the
 * switch to d. The value is cast to RequestResponseResource first, so any other type throws
 * ClassCastException.
 */
package dk.velberel.bnet.area.createuserinvitation;

import androidx.lifecycle.Observer;

import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

public final class CreatedUserListObserver implements Observer {
    public final int index;
    public final CreatedUserListFragment fragment;

    public CreatedUserListObserver(CreatedUserListFragment fragment, int n) {
        this.index = n;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.index) {
            default: {
                break;
            }
            case 1: {
                CreatedUserListFragment.e(this.fragment, (RequestResponseResource)object);
                return;
            }
            case 0: {
                CreatedUserListFragment.c(this.fragment, (RequestResponseResource)object);
                return;
            }
        }
        CreatedUserListFragment.d(this.fragment, (RequestResponseResource)object);
    }
}
