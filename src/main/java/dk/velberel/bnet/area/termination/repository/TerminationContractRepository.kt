/*
 * Fetches the termination contract form items for a child object and publishes each request's
 * progress on one shared LiveData. A call first posts a loading state. The listener passed to the
 * feed handle then replaces it with either an error carrying the status code or a success holding
 * the items as a list.
 */
package dk.velberel.bnet.area.termination.repository

import androidx.lifecycle.MutableLiveData
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.api.VolleyFeedHandles

class TerminationContractRepository : ITerminationContractRepository {
    private val volleyFeedHandles = VolleyFeedHandles()
    private val terminationContractEvent = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()
    override fun getTerminationContractItems(childObjectId: Int) {
        // Observers see the loading state before the request starts, so a new call replaces
        // whatever result the last call left behind.
        terminationContractEvent.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getTerminationContracts(childObjectId,object : OnRequestListener<Array<FormListItemModel>> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                terminationContractEvent.value = RequestResponseResource.error(error, null, statusCode)
            }

            override fun onRequestResponse(data: Array<FormListItemModel>?) {
                // The feed delivers an array, but the event exposes a List, so the items are
                // converted before being wrapped as a success.
                val arrayAsList = data!!.toList()
                terminationContractEvent.value = RequestResponseResource.success(arrayAsList)
            }
        })
    }

    override val terminationContractItemsEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>>
        get() = terminationContractEvent
    companion object {
        /**
         * Shared instance created along with the companion object.
         */
        val instance: TerminationContractRepository = TerminationContractRepository()
    }
}
