/*
 * Builds a generic form fragment that loads the contact-info form from one request path and
 * submits it to another. The current profile's id fills the proxy-object placeholder in both
 * requests, no media picker is offered, and the caller's text is the success message.
 */
package dk.velberel.bnet.fragments.settings

import androidx.lifecycle.viewmodel.CreationExtras

import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.models.MediaSource

import dk.velberel.bnet.models.profile.Profile

class ContactInfoFragment : GenericFormFragment() {

	companion object {
		@JvmStatic
		fun newInstance(successMessage: String): GenericFormFragment {
			val replacers = HashMap<NBUrlHandler.FormatTypes, String>()

			// Add internal proxy id to formating replacer.
			replacers.put(NBUrlHandler.FormatTypes.ProxyObjectId, Profile.getInstance().id.toString())

			return GenericFormFragment.newInstance(GenericFormFragment().Model(

				NBUrlHandler.RequestPath.GET_CONTACT_INFO_FORM,
				NBUrlHandler.RequestPath.SEND_CONTACT_INFO_FORM,

				null,

				// Formatting values for requests.
				replacers,

				// Media picker source.
				MediaSource.None.name,

				null,

				false,

				// Default success message.
				successMessage
			))
		}
	}

	override fun getDefaultViewModelCreationExtras(): CreationExtras {
		// Supplies no creation extras to view models obtained through the default factory.
		return CreationExtras.Empty
	}
}
