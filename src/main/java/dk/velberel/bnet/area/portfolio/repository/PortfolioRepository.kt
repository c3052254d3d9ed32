/*
 * Fetches a child's portfolio items through VolleyFeedHandles and reports each request's progress
 * on one LiveData owned by a single shared instance. Each call first posts a loading state. The
 * listener then replaces it with either an error that carries the status code or a success that
 * holds the returned array as a list.
 */
package dk.velberel.bnet.area.portfolio.repository

import androidx.lifecycle.MutableLiveData
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.portfolio.Portfolio

class PortfolioRepository private constructor() : IPortfolioRepository {
    private val volleyFeedHandles: VolleyFeedHandles = VolleyFeedHandles()
    /**
     * Every request reports on this one event, so all observers see the state of whichever request
     * finished last.
     */
    private val portfolioEvent: MutableLiveData<RequestResponseResource<List<Portfolio>?>> = MutableLiveData<RequestResponseResource<List<Portfolio>?>>()

    override fun getPortfolioItemsEvent(): MutableLiveData<RequestResponseResource<List<Portfolio>?>> {
        return portfolioEvent
    }

    override fun getPortfolioItems(childObjectId: Int) {
        // setValue must run on the main thread, so getPortfolioItems has to be called from it.
        portfolioEvent.setValue(RequestResponseResource.loading<List<Portfolio>>(null))
        volleyFeedHandles.getPortfolios(childObjectId, object : OnRequestListener<Array<Portfolio>> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                portfolioEvent.setValue(RequestResponseResource.error<List<Portfolio>>(error, null, statusCode))
            }

            override fun onRequestResponse(data: Array<Portfolio>?) {
                // The !! throws if a successful response carries no array, and no state is then
                // posted after loading.
                portfolioEvent.setValue(RequestResponseResource.success<List<Portfolio>>(data!!.toList()))
            }
        })
    }

    companion object {
        /**
         * There is a single instance, so every caller shares portfolioEvent and the results of
         * every other caller's requests.
         */
        val instance: PortfolioRepository = PortfolioRepository()
    }
}
