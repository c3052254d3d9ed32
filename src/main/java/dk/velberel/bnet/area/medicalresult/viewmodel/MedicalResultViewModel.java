/*
 * Gives the medical result screen one selected UserObjectModel and the shared
 * MedicalResultRepository. init must run before anything else; otherwise the repository and the
 * stored LiveData are null and every public method throws NullPointerException. The list request
 * takes its id from the stored user object, while the types request does not use it.
 */
package dk.velberel.bnet.area.medicalresult.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.area.medicalresult.repository.IMedicalResultRepository;
import dk.velberel.bnet.area.medicalresult.repository.MedicalResultRepository;

import java.util.List;

public class MedicalResultViewModel extends ViewModel {
    private IMedicalResultRepository medicalResultRepository;

    private MutableLiveData<UserObjectModel> userObjectLiveData;

    /**
     * The LiveData is created on first use only, so a repeated init replaces the value inside the
     * same LiveData. LiveData.setValue must be called on the main thread.
     */
    private void setUserObjectLiveData(UserObjectModel userObject) {
        if (userObjectLiveData == null) {
            userObjectLiveData = new MutableLiveData<>();
        }
        userObjectLiveData.setValue(userObject);
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultList() {
        // The id is read at call time, so a later init with another user object changes which list
        // the next call fetches. A null user object throws here.
        return medicalResultRepository.getMedicalResultItems(getSelectedUserObject().getUserObjectId());
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes() {
        return medicalResultRepository.getMedicalResultTypes();
    }

    public UserObjectModel getSelectedUserObject() {
        return userObjectLiveData.getValue();
    }

    public void init(UserObjectModel selectedUserObject) {
        medicalResultRepository = MedicalResultRepository.getInstance();

        setUserObjectLiveData(selectedUserObject);
    }
}
