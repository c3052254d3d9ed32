/*
 * Passes the fragment's portfolio request to the repository and returns the repository's own
 * LiveData, which carries the results. portfolioRepository must be assigned before either method
 * runs, or the lateinit access throws.
 */
package dk.velberel.bnet.area.portfolio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.area.portfolio.repository.PortfolioRepository

class PortfolioViewModel : ViewModel() {

    lateinit var portfolioRepository: PortfolioRepository

    fun getPortfolioItemEvent(): MutableLiveData<RequestResponseResource<List<Portfolio>?>> {
        return portfolioRepository.getPortfolioItemsEvent()
    }

    fun getPortfolioItemList(selectedUserObject: UserObjectModel<*>) {
        portfolioRepository.getPortfolioItems(selectedUserObject.userObjectId)
    }


}
