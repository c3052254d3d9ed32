/*
 * Data class pairing an action title with an OnGetContainerModelListener, compared by value.
 */
package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener

data class GenericCustomAction(val actionTitle: String, val listener: OnGetContainerModelListener)
