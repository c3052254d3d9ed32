/*
 * Exposes the invitation repository and a chosen UserObjectModel to the UI layer. init must run
 * first, because it fetches the shared CreateUserRepository and stores the user object; before
 * that, every public method throws NullPointerException. The three request methods pass straight
 * through to the repository, so each call starts a new request and returns new LiveData.
 */
package dk.velberel.bnet.area.createuserinvitation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import dk.velberel.bnet.area.createuserinvitation.repositoty.CreateUserRepository;
import dk.velberel.bnet.area.createuserinvitation.repositoty.ICreateUserRepository;

import java.util.List;

public class CreateUserViewModel extends ViewModel {
    private ICreateUserRepository listRepository;

    private MutableLiveData<UserObjectModel> userObjectLiveData;

    /**
     * The LiveData is created on first use only, so a later init replaces the value inside the
     * same LiveData. LiveData.setValue must be called on the main thread.
     */
    private void setUserObjectLiveData(UserObjectModel userObject) {
        if (userObjectLiveData == null) {
            userObjectLiveData = new MutableLiveData<>();
        }
        userObjectLiveData.setValue(userObject);
    }

    public LiveData<RequestResponseResource<String>> deleteUserInvitation(String invitationId) {
        return listRepository.deleteUserInvitation(invitationId);
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getList() {
        return listRepository.getListItems();
    }

    public UserObjectModel getSelectedUserObject() {
        return userObjectLiveData.getValue();
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getTypes() {
        return listRepository.getFormTypes();
    }

    public void init(UserObjectModel selectedUserObject) {
        listRepository = CreateUserRepository.getInstance();

        setUserObjectLiveData(selectedUserObject);
    }
}
