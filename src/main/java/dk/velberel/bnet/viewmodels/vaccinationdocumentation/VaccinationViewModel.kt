/*
 * Gives the UI a vaccination item list for one selected user object: the observable event is the
 * repository's own LiveData instance, and getVaccinationItemList asks the repository for items
 * keyed by that object's ids.
 */
package dk.velberel.bnet.viewmodels.vaccinationdocumentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.repositories.vaccinationdocumentation.VaccinationRepository

class VaccinationViewModel(
    private val vaccinationRepository: VaccinationRepository,
    private val selectedUserObject: UserObjectModel<*>
) : ViewModel() {

    val getVaccinationItemEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>> =
        vaccinationRepository.vaccinationItemsEvent

    /**
     * Sends the user object id as the child id together with its institution id, and returns
     * whatever the repository call returns.
     */
    fun getVaccinationItemList() = vaccinationRepository.getVaccinationItems(
        childObjectId = selectedUserObject.userObjectId,
        institutionObjectId = selectedUserObject.institutionObjectId
    )

}
