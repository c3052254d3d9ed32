/*
 * Loads a child's feedback form list and publishes each state of the request as a
 * RequestResponseResource in one LiveData. getItems sets LOADING at once, then ERROR or SUCCESS
 * from the request callback. Only one instance exists, so every observer of getItemsEvent sees the
 * results of every getItems call.
 */
package dk.velberel.bnet.area.feedback

import androidx.lifecycle.MutableLiveData
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles

class FeedbackRepository : IFeedbackRepository {


    private val volleyFeedHandles = VolleyFeedHandles()
    private val event = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()

    companion object {
        private val instance = FeedbackRepository()

        fun getInstance(): FeedbackRepository {
            return instance
        }

    }

    override fun getItems(child: Child) {
        // Assigning value directly must happen on the main thread; the same holds for both
        // callbacks below.
        event.value = RequestResponseResource.loading(null)
        volleyFeedHandles.getFeedbackListItems(UrlHandler.RequestPath.FEEDBACK_FORM_LIST, child, object : OnRequestListener<Array<FormListItemModel>> {
            override fun onError(error: String?, errorCode: Int, errorResponse: ByteArray?) {
                event.value = RequestResponseResource.error(error, null, errorCode)
            }

            override fun onRequestResponse(data: Array<FormListItemModel>?) {
                // An empty array still counts as SUCCESS; the fragment then shows its empty view.
                event.value = RequestResponseResource.success(data!!.toList())
            }
        })
    }
    override fun getItemsEvent(): MutableLiveData<RequestResponseResource<List<FormListItemModel>>> {
        return event
    }
}
