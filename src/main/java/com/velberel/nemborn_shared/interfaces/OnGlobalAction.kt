/*
 * Declares callbacks for moving to a fragment or back, showing and hiding progress, forced logout,
 * and requesting no overlay.
 */
package com.velberel.nemborn_shared.interfaces

import androidx.fragment.app.Fragment

interface OnGlobalAction {

    fun OnNavigateTo(fragment: Fragment)

    fun OnNavigateBack()

    fun OnPresentProgress()

    fun OnDismissProgress()

    fun OnForcedLogout()

    fun OnRequestNoOverlay()
}
