/*
 * Callback pair reporting a finished bitmap or a failed image load.
 */
package com.velberel.nemborn_shared.utils.ImageUtils

import android.graphics.Bitmap

interface OnImageRecived {
    fun onImageRecieved(finalBitmap: Bitmap)
    fun onImageFailed()
}
