package com.velberel.nemborn_shared.components.form.models

import android.view.View

//a simple structure which stores everything required to render an icon

data class IconDefinition(
    val type: Type,
    val iconVisibility: Int = View.VISIBLE,
    val drawableId: Int?,
    val mediaSource: String?,
    val mediaId: String?
    ) {
    /**
     * All source fields are nullable, so type is the only one always set.
     */
    enum class Type {
        LOCAL,
        SERVER
    }
}
