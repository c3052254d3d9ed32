/*
 * Fetches the contract signing items for one child and institution through VolleyFeedHandles and
 * publishes the progress on a single LiveData, which callers get from
 * getContractSigningItemsEvent. Each fetch first posts a loading state. The request listener then
 * replaces it with either an error holding the status code or a success holding the items.
 */
package dk.velberel.bnet.repositories.contractsigning

import androidx.lifecycle.MutableLiveData
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.api.VolleyFeedHandles

class ContractSigningRepository : IContractSigningRepository {

    private val volleyFeedHandles = VolleyFeedHandles()
    /**
     * Every call shares this one event, so a later fetch overwrites the states of an earlier one.
     * Observers see each state in the order the listener sets it.
     */
    private val contractSigningEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>> =
        MutableLiveData()

    override fun getContractSigningItems(childObjectId: Int, institutionObjectId: Int) {
        contractSigningEvent.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getContractSigningItems(
            childObjectId,
            institutionObjectId,
            object: OnRequestListener<Array<FormListItemModel>> {
                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    contractSigningEvent.value = RequestResponseResource.error(error, null, statusCode)
                }

                override fun onRequestResponse(data: Array<FormListItemModel>?) {
                    // The listener delivers an array, which is converted to a List to match the
                    // type that the event exposes.
                    val dataList = data!!.toList()
                    contractSigningEvent.value = RequestResponseResource.success(data = dataList)
                }
            }
        )
    }

    override fun getContractSigningItemsEvent(): MutableLiveData<RequestResponseResource<List<FormListItemModel>>> =
        contractSigningEvent

    companion object {
        /***
         * Singleton instance
         */
        val instance = ContractSigningRepository()
    }
}
