/*
 * Forwards LiveData updates for a medical result list fragment to one of two static handlers
 * chosen by a tag, so one class can observe both the result list and the result types.
 */
package app.ui.medicalresult;

import androidx.lifecycle.Observer;

import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;

public final class MedicalResultObserver implements Observer {
    public final int kind;
    public final MedicalResultListFragment fragment;

    public MedicalResultObserver(MedicalResultListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Observer is raw, so each value is cast to RequestResponseResource; tag 0 is the list,
        // any other tag the types.
        switch (kind) {
            case 0:
                MedicalResultListFragment.onMedicalResultListChanged(fragment, (RequestResponseResource) obj);
                break;
            default:
                MedicalResultListFragment.onMedicalResultTypesChanged(fragment, (RequestResponseResource) obj);
        }
    }
}
