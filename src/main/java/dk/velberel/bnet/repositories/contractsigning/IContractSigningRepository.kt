package dk.velberel.bnet.repositories.contractsigning

import androidx.lifecycle.LiveData
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

/**
 * Nothing is returned directly. Observe getContractSigningItemsEvent for the loading, success and
 * error states of each request.
 */
interface IContractSigningRepository {

    /***
     * Retrieves the list of contract signing items
     * @param childObjectId Child Object ID
     * @param institutionObjectId Institution Object ID
     */
    fun getContractSigningItems(childObjectId: Int, institutionObjectId: Int)

    /***
     * Event emitted when the contract signing items are obtained
     */
    fun getContractSigningItemsEvent(): LiveData<RequestResponseResource<List<FormListItemModel>>>
}
