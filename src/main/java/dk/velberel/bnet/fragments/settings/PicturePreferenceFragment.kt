/*
 * Shows a list of the signed-in user, their children with profile-image access and any fetched
 * pickup persons, and a tap on one starts an image picker for that person. onCreate sends the
 * pickup-person request and at once builds the list without them; when the response arrives the
 * list is rebuilt with them included. A tap first checks media permissions, then launches the
 * picker with the person's id. onActivityResult passes the chosen image's path and that id to the
 * preview screen.
 */
package dk.velberel.bnet.fragments.settings

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.view.MenuItem

import androidx.annotation.RequiresApi

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.imagepicker.ImagePicker
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionResult
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionStatus
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionUtils
import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.R
import dk.velberel.bnet.activities.PreviewActivity
import dk.velberel.bnet.activities.SettingsActivity
import dk.velberel.bnet.activities.login.LoginHardwareHelpers
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.utils.ConfigUtils
import dk.velberel.bnet.utils.MediaUtils.MediaUtil

import java.io.Serializable

/**
 * This preference fragment allows the user to select a profile to change the picture of, it will then open an image picker.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PicturePreferenceFragment : PreferenceFragment() {

	companion object {
		private const val INPUT_FILE_REQUEST_CODE = 1
		private val mCameraPhotoPath: String? = null
		private const val mId = 0
	}

	/**
	 * Shape of one pickup person from the pickup-person request; Gson fills the fields from the
	 * capitalised JSON keys, and only id and name are read here.
	 */
	class PickupPerson(
		@SerializedName("Id")
		val id: Int,
		@SerializedName("Name")
		val name: String,
		@SerializedName("ProfileImageId")
		val profileImageId: Int
	) : Serializable

	/**
	 * Creates a list, builds and populates the list of preferences in it.
	 */
	private fun buildList(pickupPersons: Array<PickupPerson>?) {

		// With a profile id of 0 nothing is added and the screen stays empty.
		if (Profile.getInstance().id != 0) {

			addPreferencesFromResource(R.xml.pref_picture)

			val preferenceScreen = preferenceScreen
			// Clears whatever the resource or an earlier call added, so the second build from the
			// network response replaces the list instead of appending a duplicate set.
			preferenceScreen.removeAll()

			// Select user header
			val selectUser = PreferenceCategory(activity)
			selectUser.setTitle(R.string.select_user_to_change_profile_picture_of)
			preferenceScreen.addPreference(selectUser)

			// Display name of user
			val preCatYou = PreferenceCategory(activity)
			preCatYou.setTitle(R.string.profile_picker_user_list_you_title)
			preferenceScreen.addPreference(preCatYou)
			// The signed-in user is the only entry in this category.
			preCatYou.addPreference(
				getPreferenceItem(
					Profile.getInstance().displayName,
					Profile.getInstance().id
				)
			)

			// If the user has children who has access to images, display them

			val preCatChild = PreferenceCategory(activity)
			preCatChild.setTitle(R.string.profile_picker_user_list_children_title)
			preferenceScreen.addPreference(preCatChild)

			// Only children with access to the profile-image feature are listed; if there are
			// none, the header is shown with no entries.
			for (child in Profile.getInstance()
				.getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.PROFILE_IMAGE)) {
				preCatChild.addPreference(getPreferenceItem(child.displayName, child.id))
			}

			val pickup = PreferenceCategory(activity)
			// With null, as on the first build from onCreate, the pickup category is created but
			// never attached, so no pickup header appears.
			pickupPersons?.let {

				pickup.setTitle(R.string.profile_picker_user_list_pickupperson_title)
				preferenceScreen.addPreference(pickup)

				for (pickUpPerson in pickupPersons) {
					pickup.addPreference(
						getPreferenceItem(
							pickUpPerson.name,
							pickUpPerson.id
						)
					)
				}
			}

			setHasOptionsMenu(true)
		}
	}

	/**
	 * Creates and returns a preference, which onClick opens an image picker
	 */
	private fun getPreferenceItem(name: String, profileId: Int): Preference {
		val preference = Preference(activity)
		preference.title = name

		preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			val result: PermissionResult

			// Below Android 13 the storage write permission is checked; from 13 on, the image and
			// video read permissions are requested together.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
				result = PermissionUtils.checkAndRequestPermissions(
					activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					123,
					false
				)
			} else {
				val requiredPermissions = ArrayList<String>().apply {
					add(Manifest.permission.READ_MEDIA_IMAGES)
					add(Manifest.permission.READ_MEDIA_VIDEO)
				}
				result = PermissionUtils.checkAndRequestPermissions(
					activity,
					requiredPermissions,
					123,
					false
				)
			}

			// ALLOWED and NOT_GIVEN both go straight to the picker, a permanent denial shows
			// advice about media access, and any other status does nothing.
			when(result.finalStatus) {
				PermissionStatus.ALLOWED, PermissionStatus.NOT_GIVEN -> openPhotoRequest(profileId)

				PermissionStatus.DENIED_PERMANENTLY -> {
					AlertManager.showPermissionAdviceMediaAndFiles(context)
				}

				else -> {}
			}
			// Every branch reports the click as handled.
			true
		}

		return preference
	}

	private fun openPhotoRequest(profileId: Int) {
		LoginHardwareHelpers.getFragmentContext(this)
		// The picker crops to a square and caps the result at 500 by 500; the profile id is passed
		// to start, so a tap on id 42 later arrives in onActivityResult as request code 42.
		ImagePicker.with(activity)
			.cropSquare()
			.compress(1024)
			.maxResultSize(500, 500)
			.start(profileId)
	}

	@RequiresApi(Build.VERSION_CODES.M)
	private fun requestPickupPerson() {
		val listener = object : OnRequestListener<Array<PickupPerson>> {
			override fun onRequestResponse(response: Array<PickupPerson>) {
				// Responses that arrive after the fragment is detached are dropped.
				if (!isAdded) return
				buildList(response)
			}
			override fun onError(errorMessage: String?, statusCode: Int, response: ByteArray?) {
				if (!isAdded) return
				// Any failure shows the same fixed error code, whatever the server message or
				// status.
				AlertManager.showErrorCode(context, "925")
			}
		}
		val feedHandler = VolleyFeedHandles(context)

		feedHandler.pickupPersons(UrlHandler.RequestPath.PICKUP_PERSONS, listener)
	}

	@Deprecated("deprecated")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Cancelled picks are ignored; on success both the intent and its data URI must be
		// present.
		if (resultCode == Activity.RESULT_OK) {
			val resultUri = data!!.data!!

			// The picker was started with the profile id as its request code.
			startActivity(Intent(activity, PreviewActivity::class.java)
				.putExtra("url", MediaUtil.getPathFromImagePicker(activity, resultUri)).putExtra("id", requestCode))
		}
	}

	@Deprecated("deprecated")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The request is asynchronous, so buildList(null) shows the user and children right away
		// and the response triggers a second, complete build.
		requestPickupPerson()
		buildList(null)
	}

	@Deprecated("deprecated")
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId

		// The home button starts the settings screen as a new activity instead of passing the item
		// to the superclass.
		if (id == android.R.id.home) {
			startActivity(Intent(activity, SettingsActivity::class.java))
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}
}
