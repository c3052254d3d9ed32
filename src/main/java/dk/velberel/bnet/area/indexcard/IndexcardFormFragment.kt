/*
 * Opens the index card form for one child: the child id goes into the shared placeholder map, and
 * a Model with the index card get and submit paths, no refresh path and the media source name None
 * is handed to newInstance.
 */
package dk.velberel.bnet.area.indexcard

import androidx.lifecycle.viewmodel.CreationExtras
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.models.MediaSource

class IndexcardFormFragment : GenericFormFragment() {
    companion object {
        @JvmStatic
        fun newInstance(childId: String):GenericFormFragment {
            val placeholderMap = NBUrlHandler.getPlaceholderMap()
            // This writes the child id into NBUrlHandler.getPlaceholderMap() itself before passing it
            // on. The !! throws if that map is null.
            placeholderMap!![NBUrlHandler.FormatTypes.ChildObjectId] = childId

            return newInstance(
                GenericFormFragment().Model(
                    NBUrlHandler.RequestPath.FORM_INDEXCARD,
                    NBUrlHandler.RequestPath.FORM_INDEXCARD_SUBMIT,
                    null,
                    placeholderMap,
                    MediaSource.None.name,
                    null,
                    true,
                    null
                )
            )
        }
    }


    /**
     * Works like the sticky form fragment's override: the default view model factory receives no
     * entries.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }
}
