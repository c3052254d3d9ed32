/*
 * Callback interface whose one method, genericActionSelected, takes no arguments, returns nothing.
 */
package com.velberel.nemborn_shared.components.form.interfaces

interface OnGenericCustomAction {
    fun genericActionSelected()
}
