/*
 * Contract for loading a child's feedback forms: getItems starts a load, and getItemsEvent exposes
 * the LiveData that receives its states.
 */
package dk.velberel.bnet.area.feedback

import androidx.lifecycle.LiveData
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface IFeedbackRepository {
    fun getItems(child: Child)
    fun getItemsEvent() : LiveData<RequestResponseResource<List<FormListItemModel>>>
    }
