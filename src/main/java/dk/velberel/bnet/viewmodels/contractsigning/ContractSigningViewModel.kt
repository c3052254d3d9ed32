/*
 * Loads the contract signing form list for one selected user object. The list is requested through
 * the repository and delivered through live data that the repository owns.
 */
package dk.velberel.bnet.viewmodels.contractsigning

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.repositories.contractsigning.ContractSigningRepository

class ContractSigningViewModel(private val contractSigningRepository: ContractSigningRepository,
                               private val selectedUserObject: UserObjectModel<*>): ViewModel() {

    val getContractSigningLiveEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>>
            = contractSigningRepository.getContractSigningItemsEvent()

    fun getContractSigningItemList(){
        // Returns nothing. Results appear in getContractSigningLiveEvent, which is the
        // repository's own object, taken once at construction.
        contractSigningRepository.getContractSigningItems(selectedUserObject.userObjectId, selectedUserObject.institutionObjectId)
    }
}
