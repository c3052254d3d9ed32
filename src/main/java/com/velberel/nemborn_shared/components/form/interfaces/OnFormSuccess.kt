/*
 * Single-method callback interface: onFormSuccess takes no arguments and returns nothing.
 */
package com.velberel.nemborn_shared.components.form.interfaces

interface OnFormSuccess {
    fun onFormSuccess()
}
