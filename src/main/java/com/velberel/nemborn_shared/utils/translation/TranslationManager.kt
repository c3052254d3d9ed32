/*
 * Fetches server translations for a list of keys one request at a time, and looks up display
 * strings from app resources or Lokalise. handleTranslation is the entry point: it clears the
 * cache. On a first run it only sets a preference flag and hands a language-selection fragment to
 * the caller. On later runs it uses the stored language code, or asks the user to pick a language
 * from a fetched list. It then fills translationQueue and drains it through translateNextInQueue,
 * which appends results to translationCache and reports completion when the queue is empty. The
 * companion builds the single instance through SingletonHolder and holds static lookup helpers.
 */
package com.velberel.nemborn_shared.utils.translation

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velberel.nemborn_shared.api.NBAPI
import com.velberel.nemborn_shared.api.interfaces.onRequestResponse
import com.velberel.nemborn_shared.components.form.models.GenericFormPickerValue
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog
import com.velberel.nemborn_shared.components.translationlanguage.TranslationLanguageFragment
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.utils.other.PreferenceUtil
import com.velberel.nemborn_shared.utils.singleton.SingletonHolder
import com.velberel.nemborn_shared.utils.translation.models.TranslationLanguage
import com.velberel.nemborn_shared.utils.translation.models.TranslationRequest
import com.velberel.nemborn_shared.utils.translation.models.TranslationResponse
import com.lokalise.sdk.LokaliseResources

/**
 * The constructor is private, so instances come only from the companion's SingletonHolder; ctx is
 * kept for preference reads and writes and for building the picker dialog.
 */
class TranslationManager private constructor(context: Context) {

    private var ctx: Context = context

    interface OnTranslationFinished {
        fun onFinished()
        fun onError()
    }

    interface OnSwitchFragment {
        fun onSwitch(fragment: Fragment)
    }

    interface OnPickerFinished {
        fun OnFinished(languageCode: String)
    }

    /**
     * translated is null for items waiting in the queue and holds the server's text for items
     * placed in the cache.
     */
    class Translation(
        val key: String,
        val languageCode: String,
        val translated: String?,
    ) {
        var isBeeingPresented = false
    }

    /**
     * Pending requests, consumed from the front, so keys are translated in the order they were
     * added.
     */
    internal var translationQueue: MutableList<Translation> = arrayListOf()
    /**
     * Filled only by successful responses and emptied at the start of each handleTranslation call.
     */
    internal var translationCache: MutableList<Translation> = arrayListOf()

    internal fun beginTranslation(_finished: OnTranslationFinished) {
        translateNextInQueue(_finished)
    }

    private fun finished(finished: OnTranslationFinished) {
        finished.onFinished()
    }

    /**
     * Builds one choice per language, labelled with nativeName or an empty string, and stores the
     * language itself as additionalObject so onDone can recover its code.
     */
    private fun presentChoicePicker(
        _languages: Array<TranslationLanguage>,
        _picker: OnPickerFinished,
    ) {
        val choices = arrayListOf<FormPickerStringDialog.Choice>()

        for (lang in _languages) {
            choices.add(
                FormPickerStringDialog.Choice(
                    lang.nativeName ?: "",
                    false,
                    null,
                    null,
                    lang,
                )
            )
        }

        val pickerModel = FormPickerStringDialog.Model(
            true,
            choices,
            "",
        )

        val stringPicker = FormPickerStringDialog(ctx,
            pickerModel,
            object : FormPickerStringDialog.OnStringPickerEvent {
                override fun onChange(
                    model: FormPickerStringDialog.Model,
                    dialog: DialogFragment
                ) {

                }

                override fun onCancel(
                    model: FormPickerStringDialog.Model,
                    dialog: DialogFragment
                ) {
                    dialog.dismiss()
                }

                override fun onDone(
                    selectedValues: List<FormPickerStringDialog.Choice>,
                    model: FormPickerStringDialog.Model,
                    dialog: FormPickerStringDialog
                ) {
                    // Scans model.choices instead of selectedValues, dismissing the dialog and
                    // calling OnFinished once for every choice marked selected.
                    for (choice in model.choices) {
                        if (choice.selected) {
                            // Each choice built above carries a TranslationLanguage, so the cast
                            // holds for choices from this picker.
                            val obj = choice.additionalObject as TranslationLanguage
                            dialog.dismiss()
                            // A language without a code is reported as an empty string.
                            _picker.OnFinished(obj.code ?: "")
                        }
                    }
                }

            })

        val fragmentManager: FragmentManager = NBVariables.fragmentManager

        // If the shared fragment manager is destroyed, no dialog appears and no picker callback
        // ever fires.
        if (!fragmentManager.isDestroyed) {
            stringPicker.show(fragmentManager, "form_view_multiple_picker")
        }
    }

    /**
     * A successful response with null data shows nothing and reports nothing.
     */
    private fun requestTranslationLanguages(final: OnPickerFinished) {
        val o = object : onRequestResponse<Array<TranslationLanguage>?> {
            override fun onResponse(data: Array<TranslationLanguage>?) {
                data?.let {
                    presentChoicePicker(it, final)
                }
            }

            // The failure reaches a listener only when the same object also implements
            // OnTranslationFinished, as the one built in handleTranslation does.
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                print("")
                (final as? OnTranslationFinished)?.onError()
            }
        }
        NBAPI().translationLanguages(o)
    }

    private fun translateService() {

    }

    /**
     * Requests run strictly one after another, because each response or error triggers the next
     * call. A failed key or a null body adds nothing to the cache but does not stop the run, and
     * _finished.onError is never called here. Example: three queued keys where the second request
     * fails leave two cache entries, and onFinished fires once after the third response.
     */
    internal fun translateNextInQueue(_finished: OnTranslationFinished) {
        if (translationQueue.size > 0) {
            val item: TranslationManager.Translation = translationQueue.removeFirst()

            val translationRequest = TranslationRequest(
                item.key,
                item.languageCode,
            )

            val o = object : onRequestResponse<TranslationResponse?> {
                override fun onResponse(data: TranslationResponse?) {
                    data?.let {
                        val t = Translation(item.key, item.languageCode, it.translation)
                        translationCache.add(t)
                    }

                    translateNextInQueue(_finished)
                }

                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    translateNextInQueue(_finished)
                }
            }
            NBAPI().translate(translationRequest, o)
        } else {
            finished(_finished)
        }
    }

    fun isActive() {

    }

    fun setIsTranslationPresented() {

    }

    /**
     * Linear scan that returns the first cached entry whose key matches, whatever its
     * languageCode. It returns null before that key's response arrives or after the cache is
     * cleared.
     */
    fun getTranslation(key: String): TranslationManager.Translation? {
        for (translation in translationCache) {
            if (translation.key == key) {
                return translation
            }
        }
        return null
    }

    fun handleTranslation(
        translate: List<String>,
        onFinished: OnTranslationFinished,
        onSwitchFragment: OnSwitchFragment,
    ) {
        // The queue is not cleared here, so items left over from an earlier call are sent along
        // with the new keys.
        translationCache.clear()

        val hasAutoTranslatedPreviously: Boolean? = PreferenceUtil.getBool(
            PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY,
            ctx
        )

        // First time: show the language selection screen instead of translating
        if (hasAutoTranslatedPreviously == null || !hasAutoTranslatedPreviously) {
            // The flag is saved before the fragment is built, so even if the cast fails and is
            // only printed, the selection screen is not offered again. In this branch onFinished
            // is never called.
            try {
                PreferenceUtil.saveBool(
                    true,
                    PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY,
                    ctx,
                )

                val frag: Fragment = TranslationLanguageFragment.newInstance(
                    ctx,
                    NBVariables.fragmentManager,
                ) as Fragment
                onSwitchFragment.onSwitch(frag)

            } catch (e: ClassCastException) {
                print(e)
            }

        } else {
            val existingLanguageCode: String? = PreferenceUtil.getString(
                PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE,
                ctx
            )

            // With no stored language, the keys are queued only after the user picks one from the
            // fetched list. If that request returns null, no picker appears and onFinished is not
            // called; if it fails, onError is called.
            if (existingLanguageCode == null) {
                // One object plays both roles so that the picker result can queue keys and a
                // language-list failure can reach onFinished.onError.
                requestTranslationLanguages(object : OnPickerFinished, OnTranslationFinished {
                    override fun onFinished() {
                        onFinished.onFinished()
                    }

                    override fun onError() {
                        onFinished.onError()
                    }

                    override fun OnFinished(languageCode: String) {
                        for (key in translate) {
                            val t = Translation(
                                key,
                                languageCode,
                                null
                            )
                            translationQueue.add(t)
                        }
                        // All keys share the code the user picked, and the queue starts draining
                        // right away.
                        beginTranslation(onFinished)
                    }
                })
            } else {
                // With a stored code, every key is queued under it and sent without asking the
                // user.
                for (key in translate) {
                    val t = Translation(
                        key,
                        existingLanguageCode,
                        null
                    )
                    translationQueue.add(t)
                }
                beginTranslation(onFinished)
            }
        }
    }

    /**
     * SingletonHolder is given the private constructor, which takes the Context argument.
     */
    companion object : SingletonHolder<TranslationManager, Context>(::TranslationManager) {
        /**
         * Tries the localized text first, then a non-empty value, then the raw translationKey.
         * Without a key, it returns value even if empty, else the literal "no translation".
         * Example: key "x" found nowhere and value "" gives "x".
         */
        fun getDisplayNameForDropdownItem(
            item: GenericFormPickerValue,
            context: Context,
        ): String? {
            if (item.translationKey != null) {
                val langualizedString = getLokalisedString(item.translationKey, context)
                if (!TextUtils.isEmpty(langualizedString)) {
                    return langualizedString
                } else {
                    if (!TextUtils.isEmpty(item.value)) {
                        return item.value
                    } else {
                        return item.translationKey
                    }
                }
            } else if (item.value != null) {
                return item.value
            } else {
                return "no translation"
            }
        }

        /**
         * App string resources are checked first, and Lokalise is asked only when that lookup
         * gives an empty result. A null key is looked up as an empty name.
         */
        fun getLokalisedString(key: String?, context: Context): String? {
            var value_s = getStringResourceByName(key ?: "", context)
            if (value_s == null || value_s.length == 0) {
                value_s = LokaliseResources(context).getString(key ?: "")
            }
            return value_s
        }

        fun getStringResourceByName(aString: String, context: Context): String? {
            val packageName = context.packageName
            // getIdentifier returns 0 when no string resource has that name. The empty string
            // returned then is what the callers' emptiness checks treat as missing.
            val resId = context.resources.getIdentifier(aString, "string", packageName)
            return if (resId == 0) {
                ""
            } else {
                context.getString(resId)
            }
        }

        /**
         * This overload skips the name lookup and asks Lokalise directly by resource id.
         */
        fun getLokalisedString(key: Int, context: Context): String? {
            val l = LokaliseResources(context)
            return l.getString(key)
        }
    }


}
