/*
 * Contract for the medical result repository: items are fetched for one user object by its id,
 * types are fetched without arguments, and both arrive as LiveData of RequestResponseResource.
 */
package dk.velberel.bnet.area.medicalresult.repository;

import androidx.lifecycle.LiveData;

import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource;

import java.util.List;

public interface IMedicalResultRepository {
    LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultItems(int userObjectId);

    LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes();
}
