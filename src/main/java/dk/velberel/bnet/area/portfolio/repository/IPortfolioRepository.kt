/*
 * Contract for loading portfolio items: a caller requests a child's items and then watches the
 * outcome on one LiveData event.
 */
package dk.velberel.bnet.area.portfolio.repository

import androidx.lifecycle.LiveData
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.area.portfolio.Portfolio

interface IPortfolioRepository {
    fun getPortfolioItemsEvent(): LiveData<RequestResponseResource<List<Portfolio>?>>
    fun getPortfolioItems(childObjectId: Int)
}
