/*
 * Requests vaccination documentation items through VolleyFeedHandles and publishes loading, then
 * success or error, on one MutableLiveData. The last value stays and is redelivered to each new
 * observer.
 */
package dk.velberel.bnet.repositories.vaccinationdocumentation

import androidx.lifecycle.MutableLiveData

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.api.VolleyFeedHandles

class VaccinationRepository:IVaccinationRepository {

    companion object{
        val instance: VaccinationRepository = VaccinationRepository()
    }

    private val volleyFeedHandles: VolleyFeedHandles = VolleyFeedHandles()

    private val vaccinationEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>> = MutableLiveData()

    override fun getVaccinationItems(childObjectId: Int, institutionObjectId:Int) {

        // setValue must run on the main thread, so this call and the listener callbacks are
        // expected to arrive there.
        vaccinationEvent.value = RequestResponseResource.loading(null)

        volleyFeedHandles.getVaccinationDocumenationItems(childObjectId, institutionObjectId, object : OnRequestListener<Array<FormListItemModel>> {
            override fun onError(error: String?, statusCode: Int, errorBody: ByteArray?) {
                vaccinationEvent.value = RequestResponseResource.error(error, null, statusCode)
            }

            override fun onRequestResponse(response: Array<FormListItemModel>?) {
                // The Array from the API is copied into a List to match the interface type.
                vaccinationEvent.value = RequestResponseResource.success(response!!.toList())
            }
        })

    }

    /**
     * Overrides the interface's LiveData with the mutable type, so code holding the concrete
     * instance can also set values.
     */
    override val vaccinationItemsEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>>
        get() = vaccinationEvent
}
