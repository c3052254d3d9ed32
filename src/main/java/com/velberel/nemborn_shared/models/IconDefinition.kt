/*
 * Pairs what an icon shows with a Square or Round style, both fixed at construction. The content
 * is either a media reference by id and source, which may be null, or a ready Bitmap.
 */
package com.velberel.nemborn_shared.models

import android.graphics.Bitmap

class IconDefinition {

    val type: IconType
    val style: IconStyle

    constructor(type: IconType, style: IconStyle) {
        this.type = type
        this.style = style
    }

    enum class IconStyle{
        Square,
        Round
    }

    /**
     * Sealed, so a when over IconType can cover all three cases without an else branch.
     */
    sealed interface IconType {

        data class ImageId(val mediaId: String?, val mediaSource: String?) : IconType

        data class genericMedia(val mediaId: String?, val mediaSource: String?) : IconType

        data class Icon(val bitmap: Bitmap) : IconType

    }
}
