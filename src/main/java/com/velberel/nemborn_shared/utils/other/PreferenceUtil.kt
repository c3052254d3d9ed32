/*
 * Stores boolean flags and strings in one private SharedPreferences file, keyed by PreferenceType.
 * The generic getters return null for a key never written, so callers can tell "unset" apart from
 * a stored value. The help-center methods instead read "unset" as false. Writes use apply(), so
 * the disk write happens asynchronously.
 */
package com.velberel.nemborn_shared.utils.other

import android.content.Context

class PreferenceUtil {

    /**
     * The key strings, not the constant names, are what gets persisted; changing a string orphans
     * values saved under the old one.
     */
    enum class PreferenceType(val key: String) {
        HAS_SHOWN_PROMINENTDISCLAIMER(
            "has_shown_prominent_disclaimer"
        ),
        HAS_SHOWN_PERMISSION_ADVICE(
            "has_shown_permission_advice"
        ),
        HAS_SHOWN_API29_PERMISSIONS(
            "has_shown_api29_permissions"
        ),
        TRANSLANTION_LANGUAGE_CODE(
            "translation_language_code"
        ),
        HAS_AUTO_TRANSLATED_PREVIOUSLY(
            "has_auto_translated_previously"
        ),
        HAS_SHOWN_ANDROID_12_BLUETOOTHSCAN(
            "has_shown_bluetooth_scan"
        )
    }

    companion object {
        /**
         * Every value here lives in this one file, opened in private mode.
         */
        val shared_pref : String = "nb_parent"
        /**
         * This key sits outside PreferenceType, so only its own dedicated methods read and write
         * it.
         */
        val preference_has_shown_helpcenter : String = "preference_has_shown_helpcenter"

        /**
         * Null means the key was never saved; the false default only matters for a missing key,
         * which contains() has already ruled out.
         */
        fun getBool(type : PreferenceType, context : Context) : Boolean? {
            val sharedPref = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)
            if (sharedPref != null) {
                return if (sharedPref.contains(type.key)) {
                    val defaultValue = false
                    sharedPref.getBoolean(type.key, defaultValue)
                } else {
                    null
                }
            }
            return null
        }

        fun getString(type : PreferenceType, context : Context) : String? {
            val sharedPref = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)
            if (sharedPref != null) {
                return if (sharedPref.contains(type.key)) {
                    sharedPref.getString(type.key, null)
                } else {
                    null
                }
            }
            return null
        }

        /**
         * Unlike getBool, an absent key yields false, so "never shown" and "stored false" look
         * alike to callers.
         */
        fun hasShowHelpCenter(context: Context) : Boolean {
            val sharedPref = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)
            if (sharedPref != null) {
                return if (sharedPref.contains(preference_has_shown_helpcenter)) {
                    val defaultValue = false
                    sharedPref.getBoolean(preference_has_shown_helpcenter, defaultValue)
                } else {
                    false
                }
            }
            return false
        }


        /**
         * apply() updates the in-memory values at once, so a read right after this call already
         * sees the new value.
         */
        fun saveBool(bool : Boolean, type : PreferenceType, context : Context) {
            val sharedPref = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE) ?: return
            val editor = sharedPref.edit()
            editor.putBoolean(type.key, bool)
            editor.apply()
        }

        /**
         * Only ever writes true; nothing in this class clears the flag.
         */
        fun saveHasShownHelpCenter(context : Context) {
            val sharedPref = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE) ?: return
            val editor = sharedPref.edit()
            editor.putBoolean(preference_has_shown_helpcenter, true)
            editor.apply()
        }

        /**
         * A null string removes the key, so getString afterwards returns null.
         */
        fun saveString(string : String?, type: PreferenceType, context : Context) {
            val sharedPref = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE) ?: return
            val editor = sharedPref.edit()
            editor.putString(type.key, string)
            editor.apply()
        }
    }
}
