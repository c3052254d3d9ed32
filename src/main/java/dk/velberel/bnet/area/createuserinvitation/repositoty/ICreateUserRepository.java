/*
 * Contract for the invitation repository: all three methods return LiveData that delivers a
 * RequestResponseResource, so results reach observers asynchronously. CreateUserViewModel depends
 * only on this type.
 */
package dk.velberel.bnet.area.createuserinvitation.repositoty;

import androidx.lifecycle.LiveData;

import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import java.util.List;

public interface ICreateUserRepository {
    LiveData<RequestResponseResource<String>> deleteUserInvitation(String invitationId);

    LiveData<RequestResponseResource<List<FormListItemModel>>> getFormTypes();

    LiveData<RequestResponseResource<List<FormListItemModel>>> getListItems();

}
