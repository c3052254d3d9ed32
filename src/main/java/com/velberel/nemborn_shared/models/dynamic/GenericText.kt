/*
 * Resolves display text from a serialized description that holds either literal text or a
 * translation key whose format placeholders are themselves GenericText values. getText prefers
 * plain text, then the translated key, and getPlaceholders feeds each nested item back through
 * getText. getTextWeight maps the style to a font weight.
 */
package com.velberel.nemborn_shared.models.dynamic

import android.content.Context
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.velberel.nemborn_shared.utils.translation.TranslationManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenericText(
    @SerializedName("TranslationKey"          ) val translationKey          : String?,
    @SerializedName("TranslationPlaceholders" ) val translationPlaceholders : List<GenericText>?,
    @SerializedName("PlainText"               ) val plainText               : String?,
    @SerializedName("TextStyle"               ) val textStyle               : TextStyle?
) : Serializable
{
    // Enums

    enum class TextStyle { Bold, Default, Italics, Underline}

    // Methods

    private fun getPlaceholders(context: Context): List<String>
    {
        val placeholders: MutableList<String> = emptyList<String>().toMutableList()

        // Nested items go through getText, so placeholders can nest to any depth. A nested item
        // that yields null becomes an empty string, which keeps the argument positions aligned.
        this.translationPlaceholders.orEmpty().forEach { genericText ->
            placeholders.add(genericText.getText(context).orEmpty())
        }

        return placeholders
    }

    fun getText(context: Context): String?
    {
        // Non-empty plain text wins even when a translation key is also set.
        if (!this.plainText.isNullOrEmpty())
        {
            return this.plainText
        }
        else if (!this.translationKey.isNullOrEmpty())
        {
            val translation = TranslationManager.getLokalisedString(this.translationKey , context = context)

            if (translation != null)
            {
                var formattedString = translation
                val placeholders = getPlaceholders(context = context)

                // If formatting throws, for example when the translation contains %s but no
                // placeholder arguments were given, the unformatted translation is returned
                // instead.
                try
                {
                    formattedString = translation.format(*placeholders.toTypedArray())
                }
                catch (e: Exception)
                {
                    //Place Holder error
                }

                return formattedString
            }

            // When no translation is found, the raw key itself is returned as the text.
            return this.translationKey
        }
        else
        {
            // Reached only when both plainText and translationKey are null or empty.
            return null
        }
    }

    // Only Bold changes the weight; every other style and a null style fall back to ifNone.
    fun getTextWeight(ifNone: NBStyle.Weight): NBStyle.Weight =
        when (this.textStyle)
        {
            TextStyle.Default, TextStyle.Italics, TextStyle.Underline -> ifNone
            TextStyle.Bold -> NBStyle.Weight.bold
            else -> ifNone
        }
}
