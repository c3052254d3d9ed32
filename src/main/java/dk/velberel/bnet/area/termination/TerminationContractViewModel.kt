/*
 * Thin view model that passes list requests on to a TerminationContractRepository and exposes that
 * repository's item event.
 */
package dk.velberel.bnet.area.termination

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.area.termination.repository.TerminationContractRepository

class TerminationContractViewModel : ViewModel() {
    /**
     * This must be assigned before either method is called, or the lateinit read throws;
     * TerminationListFragment sets it right after getting the view model.
     */
    lateinit var terminationContractRepository: TerminationContractRepository

    fun getItemList(selectedUserObject: UserObjectModel<*>) {
        // Only the user object id is sent, and the result arrives on getListItemEvent instead of
        // being returned.
        terminationContractRepository.getTerminationContractItems(selectedUserObject.userObjectId)
    }

    fun getListItemEvent(): MutableLiveData<RequestResponseResource<List<FormListItemModel>>> {
        return terminationContractRepository.terminationContractItemsEvent
    }
}
