/*
 * Builds a GenericFormFragment that shows a site's presentation form. The site's institution id is
 * filled into the URL placeholder map the form is given.
 */
package dk.velberel.bnet.area.site_presentation

import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.models.Institution
import com.velberel.nemborn_shared.models.MediaSource

class SitePresentationFormFragment : GenericFormFragment() {

    companion object {

        @JvmStatic
        fun newInstance(site: Institution): GenericFormFragment {
            // The termination form fills the second and third Model arguments with submit and
            // update paths; here both are null.
            val args =
                GenericFormFragment().Model(
                    NBUrlHandler.RequestPath.SITE_PRESENTATION_FORM,
                    null,
                    null,
                    NBUrlHandler.getPlaceholderMap()!!.also {
                        // The site's institution id is written into NBUrlHandler.getPlaceholderMap()
                        // itself, and that map is passed on. The !! throws if the map is null.
                        it.put(
                            NBUrlHandler.FormatTypes.InstitutionObjectId,
                            site.InstitutionId.toString()
                        )
                    },
                    MediaSource.None.name,
                    null,
                    true,
                    null
                )
            // The result is a plain GenericFormFragment, so the companion never creates a
            // SitePresentationFormFragment.
            return GenericFormFragment.newInstance(args)
        }
    }
}
