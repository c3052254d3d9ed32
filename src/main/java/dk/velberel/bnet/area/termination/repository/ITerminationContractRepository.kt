/*
 * Defines how to load the termination contract items for a child object: a fetch call, with its
 * outcome published through an observable event.
 */
package dk.velberel.bnet.area.termination.repository

import androidx.lifecycle.LiveData
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface ITerminationContractRepository {
    fun getTerminationContractItems(childObjectId: Int)
    val terminationContractItemsEvent: LiveData<RequestResponseResource<List<FormListItemModel>>>
}
