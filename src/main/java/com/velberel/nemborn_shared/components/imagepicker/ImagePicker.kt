package com.velberel.nemborn_shared.components.imagepicker

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

/**
 * Picks one image from the camera or the gallery. The result comes back to the caller's
 * onActivityResult with RESULT_OK and a file URI (data.data) to the processed JPEG.
 *
 *     ImagePicker.with(this).cropSquare().compress(1024).maxResultSize(500, 500).start()
 */
class ImagePicker {

    enum class ImageProvider { CAMERA, GALLERY }

    class Builder(private val activity: Activity, private val fragment: Fragment? = null) {
        private var cropSquare = false
        private var maxSizeKb = 0
        private var maxWidth = 0
        private var maxHeight = 0

        /** Crops the image to the centre square. */
        fun cropSquare(): Builder {
            cropSquare = true
            return this
        }

        /** Lowers the JPEG quality until the file is at most this many KB. */
        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize
            return this
        }

        /** Scales the image down to fit within these pixels. */
        fun maxResultSize(width: Int, height: Int): Builder {
            maxWidth = width
            maxHeight = height
            return this
        }

        fun start() {
            start(REQUEST_CODE)
        }

        fun start(requestCode: Int) {
            val intent = Intent(activity, ImagePickerActivity::class.java)
                .putExtra(EXTRA_CROP_SQUARE, cropSquare)
                .putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb)
                .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                .putExtra(EXTRA_MAX_HEIGHT, maxHeight)
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 2404

        internal const val EXTRA_CROP_SQUARE = "extra.crop_square"
        internal const val EXTRA_MAX_SIZE_KB = "extra.max_size_kb"
        internal const val EXTRA_MAX_WIDTH = "extra.max_width"
        internal const val EXTRA_MAX_HEIGHT = "extra.max_height"

        @JvmStatic
        fun with(activity: Activity): Builder {
            return Builder(activity)
        }

        @JvmStatic
        fun with(fragment: Fragment): Builder {
            return Builder(fragment.requireActivity(), fragment)
        }
    }
}
