/*
 * Builds a form fragment from a FormAPIModel: its three paths are defaulted and URL-decoded, then
 * packed with its media source into a Model for the newInstance overload that takes a Model.
 */
package dk.velberel.bnet.area.indexcard

import androidx.lifecycle.viewmodel.CreationExtras
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.list.models.FormAPIModel
import java.net.URLDecoder

class GenericFormStickyFragment : GenericFormFragment() {
    /**
     * Returns no extras, so the default view model factory gets none of the fragment's own
     * entries, such as its arguments.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    companion object {
        @JvmStatic
        fun newInstance(formAPI: FormAPIModel): GenericFormFragment {
            // A null path becomes an empty string first, because URLDecoder.decode needs a
            // non-null input; for example "a%2Fb" decodes to "a/b".
            val formPath = formAPI.formPath ?: ""
            val formSubmitPath = formAPI.formSubmitPath ?: ""
            val formRefreshPath = formAPI.formRefreshPath ?: ""
            return newInstance(
                GenericFormFragment().Model(
                    URLDecoder.decode(formPath,"UTF-8"),
                    URLDecoder.decode(formSubmitPath,"UTF-8"),
                    URLDecoder.decode(formRefreshPath,"UTF-8"),
                    formAPI.mediaSource,
                    null,
                    true,
                    null
                )
            )
        }
    }
}
