/*
 * Declares loading vaccination form items for a child and institution pair, with the list
 * published through a read-only LiveData rather than returned.
 */
package dk.velberel.bnet.repositories.vaccinationdocumentation

import androidx.lifecycle.LiveData

import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface IVaccinationRepository {

    fun getVaccinationItems(childObjectId:Int, institutionObjectId:Int)

    val vaccinationItemsEvent: LiveData<RequestResponseResource<List<FormListItemModel>>>

}
