/*
 * Swaps the paint's typeface both when text is measured and when it is drawn, and imitates any
 * style the old typeface had that the new one lacks.
 */
package com.velberel.nemborn_shared.utils.style

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    private fun apply(paint: Paint) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = old?.style ?: 0

        // These are the style bits that are set in the old style but missing from the new one. For
        // example, old BOLD_ITALIC (3) with new ITALIC (2) gives 1, so only fake bold is turned
        // on.
        val fake = oldStyle and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }
}
