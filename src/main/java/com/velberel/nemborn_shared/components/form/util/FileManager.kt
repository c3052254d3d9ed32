package com.velberel.nemborn_shared.components.form.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Files the form engine writes itself (signatures).
 */
class FileManager {

    companion object {

        /**
         * Writes the bitmap as a PNG into the app's cache and returns a path-only URI (its string
         * is the file path, as the form's multipart upload and image views read it), or null
         * when there is no bitmap or the write fails.
         */
        @JvmStatic
        fun writeBitmapToDisc(bitmap: Bitmap?, context: Context): Uri? {
            if (bitmap == null) {
                return null
            }
            val dir = File(context.cacheDir, "signatures")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, "signature_" + System.currentTimeMillis() + ".png")
            return try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                Uri.parse(file.absolutePath)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }
}
