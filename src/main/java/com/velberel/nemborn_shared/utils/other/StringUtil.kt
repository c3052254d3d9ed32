/*
 * Stateless helpers that turn names and HTML into display text and load a raw resource as a
 * string.
 */
package com.velberel.nemborn_shared.utils.other

import android.content.Context
import androidx.core.text.HtmlCompat
import java.io.ByteArrayOutputStream
import java.io.IOException

object StringUtil {

    /**
     * The !! assertion throws NullPointerException on null input.
     */
    fun html2text(html: String?): String {
        return HtmlCompat.fromHtml(html!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }

    /**
     * Cuts at the first space: "Ann Marie Lee" gives "Ann"; with no space the whole string is
     * returned.
     */
    @JvmStatic
    fun getFirstName(fullName: String?): String {
        if (fullName == null) return ""
        val firstSpaceIndex = fullName.indexOf(" ")
        return if (firstSpaceIndex != -1) fullName.substring(0, firstSpaceIndex) else fullName
    }

    /**
     * Joins the first letters of the first and last words: "ann marie lee" gives "AL", and "ann"
     * gives "A".
     */
    @JvmStatic
    fun getInitials(text: String?): String? {
        if (text == null) return ""
        val textUpperCased = text.uppercase()
        val coupleOfIntials = textUpperCased.split(" ")
        val initialsCount = coupleOfIntials.size
        return when {
            initialsCount == 0 -> ""
            initialsCount == 1 -> coupleOfIntials[0].take(1)
            else -> {
                val firstWordInitial = coupleOfIntials[0].take(1)
                val lastWordInitial = coupleOfIntials[coupleOfIntials.size - 1].take(1)
                firstWordInitial + lastWordInitial
            }
        }
    }

    /**
     * An unknown name gives resource id 0, so openRawResource throws Resources.NotFoundException
     * outside the IOException catch. The bytes decode with the default charset.
     */
    @JvmStatic
    fun getJsonStringFromRaw(fileName: String, context: Context): String? {
        val resourceId = context.resources.getIdentifier(fileName, "raw", context.packageName)
        val inputStream = context.resources.openRawResource(resourceId)
        val outputStream = ByteArrayOutputStream()
        var i: Int
        var json: String? = null
        try {
            i = inputStream.read()
            while (i != -1) {
                outputStream.write(i)
                i = inputStream.read()
            }

            json = outputStream.toString()
            inputStream.close()
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * An empty name throws in substring. "James" gives "James'" and "Anna" gives "Anna's"; for
     * "fr" the name is returned as is.
     */
    @JvmStatic
    fun getPlurilizedName(name: String, language: String): String {
        val isEndedWithS = name.substring(name.length - 1, name.length).endsWith("s")
        return when {
            language == "fr" -> {
                name
            }
            isEndedWithS -> {
                "$name'"
            }
            else -> {
                "$name's"
            }
        }
    }
}
