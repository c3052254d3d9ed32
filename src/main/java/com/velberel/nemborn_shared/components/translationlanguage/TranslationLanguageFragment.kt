/*
 * Lets the user pick a translation language from a list fetched from the server and store its code
 * as a preference. onSetupView loads the stored code into languageCodePicked and starts the
 * request; when the response arrives, arrLanguages is filled and the form is reloaded. defineForm
 * builds the explanation, the picker and, only while a code is picked, a toggle, from those two
 * fields. The input callbacks change languageCodePicked and reload the form, and the accept button
 * stores whatever code is current, then leaves.
 */
package com.velberel.nemborn_shared.components.translationlanguage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.api.NBAPI
import com.velberel.nemborn_shared.api.interfaces.onRequestResponse
import com.velberel.nemborn_shared.components.form.interfaces.OnFormViewInputChanged
import com.velberel.nemborn_shared.components.form.FormFragment
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldShowTextBodyMeta.FormFieldShowTextBodyType
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle
import com.velberel.nemborn_shared.components.form.elements.multipicker.FormViewMultiplePickerModel
import com.velberel.nemborn_shared.components.form.elements.textbody.CustomGenericTextBodyModel
import com.velberel.nemborn_shared.components.form.elements.toggle.FormViewToggleModel
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog.Choice
import com.velberel.nemborn_shared.utils.alert.NBAlertManager
import com.velberel.nemborn_shared.utils.other.PreferenceUtil
import com.velberel.nemborn_shared.utils.other.PreferenceUtil.Companion.saveString
import com.velberel.nemborn_shared.utils.other.PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE
import com.velberel.nemborn_shared.utils.translation.models.TranslationLanguage

/**
 * description:
 *  select user translation language
 */
class TranslationLanguageFragment(private val givenCtx: Context? = null, val fragMananger: FragmentManager? = null) : FormFragment()
{
	companion object
	{
		fun newInstance(context: Context, fragMananger: FragmentManager): TranslationLanguageFragment? = TranslationLanguageFragment(context, fragMananger)
	}

	/** The context given at construction, or the attached activity's for a fragment that the system recreates. */
	val ctx: Context get() = givenCtx ?: requireContext()

	/**
	 * Stays empty until the request succeeds, so the first form shows no choices and a count of 0
	 * in the explanation.
	 */
	private var arrLanguages : Array<TranslationLanguage> = arrayOf()

	/**
	 * Null means no language is chosen; it marks the selected choice, decides whether the toggle
	 * is shown and is the value saved on accept.
	 */
	private var languageCodePicked : String? = null


	override fun defineForm() : List<BaseViewContainerModel<*>>
	{
		val forms = mutableListOf<BaseViewContainerModel<*>>()

		// explanation
		forms.add(
			CustomGenericTextBodyModel<Any>(
				String.format(
					activity?.getString(R.string.more_menu_settings_translation_language_explanation) ?: "",
					arrLanguages.size
				),
				FormFieldShowTextBodyType.Plain
			)
		)

		// language dropdown
		val tvTitle = ctx.getString(R.string.more_menu_settings_translation_language_picker_title)
		// A choice is preselected only when its code equals languageCodePicked, e.g. a stored "fr"
		// marks the French entry; the TranslationLanguage itself rides along as the choice's
		// additional object so defineOnInput can read its code back.
		val choices = arrLanguages.map {
			Choice(
				it.nativeName ?: "",
				languageCodePicked == it.code,
				null,
				null,
				it
			)
		}
		forms.add(
			FormViewMultiplePickerModel(
				tvTitle,
				ctx,
				choices,
				true,
				parentFragmentManager,
				tvTitle,
				FormViewPresentationStyle.multipleLines,
			)
		)

		// checkbox and remember selection
		if (languageCodePicked != null)
		{
			// The toggle exists only while a code is picked, so clearing the code through it also
			// removes it on the next reload.
			forms.add(
				FormViewToggleModel(
					ctx.getString(R.string.more_menu_settings_translation_language_remember_selection),
					true,
					null,
					true,
					ctx
				)
			)
		}

		return forms.toList()
	}


	override fun defineMenu(menu: MenuTopbar)
	{
		menu.registerRightButton({
			saveLanguage()
		}, MenuTopbar.MenuButtonType.ACCEPT)
	}


	/*** <START> defining callback events OR other places ***/
	override fun defineOnInput(model: BaseViewContainerModel<*>)
	{
		when (model)
		{
			// check dropdown
			is FormViewMultiplePickerModel<*> ->
			{
				// Only the first selected choice counts; an empty selection is ignored and keeps
				// the previous code.
				model.onInputChanged = OnFormViewInputChanged { updateModel, _, _ ->
					if ((updateModel as FormViewMultiplePickerModel<Any?>).selectedChoices.isNotEmpty())
					{
						val selectedTranslationLanguageObject =
							updateModel.selectedChoices.first().additionalObject as TranslationLanguage

						languageCodePicked = selectedTranslationLanguageObject.code
						reloadForm()
					}
				}
			}

			// check toggle
			is FormViewToggleModel ->
			{
				// Any change to the toggle clears the code, whatever its new value, so accepting
				// afterwards saves null.
				model.onInputChanged = OnFormViewInputChanged { _, _, _ ->
					languageCodePicked = null
					reloadForm()
				}
			}
		}
	}
	/*** <END> defining callback events OR other places ***/


	/*** <START> sdk callbacks ***/
	override fun onSetupView(inflater: LayoutInflater, container: ViewGroup?): View?
	{
		// get preference language
		languageCodePicked = PreferenceUtil.getString(TRANSLANTION_LANGUAGE_CODE, ctx)

		// request supported translation language
		requestTranslationLanguages()

		return super.onSetupView(inflater, container)
	}
	/*** <END> sdk callbacks ***/


	/*** <START> saving ***/
	override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?)
	{
		// not implemented
	}
	/*** <END> saving ***/


	/*** <START> other ***/
	private fun requestTranslationLanguages()
	{
		val callback =
			object : onRequestResponse<Array<TranslationLanguage>> {
				override fun onError(error: String?, statusCode: Int, data: ByteArray?)
				{
					// Failure only shows an alert; arrLanguages keeps its previous value.
					NBAlertManager.showErrorCode(
						ctx,
						NBAlertManager.ErrorCode.TRANSLATION_LANGUAGE_ERROR
					)
				}

				override fun onResponse(data: Array<TranslationLanguage>?)
				{
					// A null payload is ignored and the form is not reloaded.
					data?.let {
						arrLanguages = data

						// reload data
						reloadForm()
					}
				}
			}

		val api = NBAPI()
		api.translationLanguages(callback)
	}


	/**
	 * Saves languageCodePicked as it stands, including null after the toggle cleared it, then pops
	 * the back stack.
	 */
	private fun saveLanguage()
	{
		// save
		saveString(languageCodePicked, TRANSLANTION_LANGUAGE_CODE, ctx)

		// finish
		parentFragmentManager.popBackStack()
	}
	/*** <END> other ***/
}
