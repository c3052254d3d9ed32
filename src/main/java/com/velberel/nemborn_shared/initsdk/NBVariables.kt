/*
 * Holds process-wide SDK state in companion fields that the rest of the library reads statically.
 * The lateinit fields throw if read before initialisation assigns them, while the user id, token
 * and locale start at 0, "" and English.
 */
package com.velberel.nemborn_shared.initsdk

import android.annotation.SuppressLint
import android.content.Context

import androidx.fragment.app.FragmentManager

import com.velberel.nemborn_shared.interfaces.OnGlobalAction

import java.util.Locale

/**
 * Suppresses the lint warning for the Context fields kept in static storage.
 */
@SuppressLint("StaticFieldLeak")
class NBVariables
{
	/*** <START> value hosted ***/
	companion object
	{
		lateinit var applicationId: String

		lateinit var UiContext: Context
		lateinit var globalContext: Context

		var userIdCurrent: Int = 0
		var sessionToken: String = ""

		lateinit var parentApp: ParentApp

		lateinit var onGlobalAction: OnGlobalAction

		// A single shared FragmentManager, so it must be reassigned whenever the hosting activity
		// changes.
		lateinit var fragmentManager: FragmentManager

		var currentLocale: Locale = Locale.ENGLISH
	}
	/*** <END> value hosted ***/


	/*** <START> container class ***/
	class ParentApp
		(
		var webAPI2: String,
		var restApi: String,
		var appContext: Context,
		var appType: String,
		var appVersion: String,
		var language: String,
		var isDebug: Boolean,
		var appName: String,
		var accessToAutoTranslation: Boolean,
		var accessToMediaDownload: Boolean
	)
	/*** <END> container class ***/
}
