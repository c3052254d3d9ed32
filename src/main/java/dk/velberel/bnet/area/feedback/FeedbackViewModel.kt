/*
 * Connects the feedback fragment to the repository: getItemList resolves the selected user object
 * to a Child through Profile and requests its items, and getListItemEvent exposes the repository's
 * LiveData. repository must be assigned before either method runs.
 */
package dk.velberel.bnet.area.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.models.profile.Profile

class FeedbackViewModel : ViewModel() {

    lateinit var repository: FeedbackRepository

    fun getItemList(selectedUserObject: UserObjectModel<*>) {
        val child = Profile.getInstance().getChildById(selectedUserObject.userObjectId)
        child?.let { repository.getItems(it) }
    }

    fun getListItemEvent(): MutableLiveData<RequestResponseResource<List<FormListItemModel>>> = repository.getItemsEvent()
}
