/*
 * Runs a whole image pick inside one activity. onCreate shows the chooser, and the chosen provider
 * starts the camera writing into a temporary file or opens the gallery picker. onActivityResult
 * then resolves the source URI, runs process, deletes the camera's temporary file and returns a
 * file URI to the new JPEG, or a cancel. cameraFile is the state that crosses the camera round
 * trip; it is saved in onSaveInstanceState and restored in onCreate, so it survives the activity
 * being recreated while the camera app is in front. Every failure ends with RESULT_CANCELED, and
 * errors also show a toast.
 */
package com.velberel.nemborn_shared.components.imagepicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.imagepicker.listener.ResultListener
import com.velberel.nemborn_shared.components.imagepicker.util.DialogHelper

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Host of ImagePicker: asks camera or gallery, takes the image, applies the crop, size and
 * compression settings, and returns a file URI to the processed JPEG in the cache directory.
 * The camera writes through the FileProvider "<applicationId>.provider" (cache path image_picker/).
 */
class ImagePickerActivity : AppCompatActivity() {

    /**
     * Set only by startCamera; it holds the file the camera app writes into.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The file is restored before the check below, so a recreated activity can still find the
        // camera output.
        cameraFile = savedInstanceState?.getString(STATE_CAMERA_FILE)?.let { File(it) }
        // The chooser appears only on a fresh start; after recreation the activity just waits for
        // the pending result.
        if (savedInstanceState == null) {
            DialogHelper.showChooseAppDialog(this, ResultListener { provider ->
                when (provider) {
                    ImagePicker.ImageProvider.CAMERA -> startCamera()
                    ImagePicker.ImageProvider.GALLERY -> startGallery()
                    else -> finishCancelled()
                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString(STATE_CAMERA_FILE, it.absolutePath) }
    }

    private fun startCamera() {
        val file = try {
            newImageFile()
        } catch (e: IOException) {
            finishWithError(R.string.error_failed_to_create_camera_image_file)
            return
        }
        cameraFile = file
        // The camera app writes through a content URI from the FileProvider, and the flags grant
        // it read and write access to that one file.
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: ActivityNotFoundException) {
            finishWithError(R.string.error_camera_app_not_found)
        }
    }

    private fun startGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(intent, REQUEST_GALLERY)
        } catch (e: ActivityNotFoundException) {
            finishWithError(R.string.error_failed_pick_gallery_image)
        }
    }

    @Deprecated("deprecated")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK deletes the camera file when there is one; for the gallery,
        // cameraFile is null.
        if (resultCode != Activity.RESULT_OK) {
            cameraFile?.delete()
            finishCancelled()
            return
        }
        val source: Uri? = when (requestCode) {
            // The camera writes to EXTRA_OUTPUT, so its returned intent is not read; the source is
            // the file that was prepared for it.
            REQUEST_CAMERA -> cameraFile?.let { Uri.fromFile(it) }
            REQUEST_GALLERY -> data?.data
            else -> null
        }
        if (source == null) {
            finishWithError(R.string.error_failed_pick_gallery_image)
            return
        }
        // An I/O failure becomes null and so takes the same error path as an image that cannot be
        // decoded.
        val result = try {
            process(source)
        } catch (e: IOException) {
            null
        }
        // The camera original is deleted whether or not processing worked; a gallery source is
        // never touched.
        if (requestCode == REQUEST_CAMERA) {
            cameraFile?.delete()
        }
        if (result == null) {
            finishWithError(R.string.error_failed_to_compress_image)
            return
        }
        setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(result)))
        finish()
    }

    /** Decodes the image, crops, scales and compresses it into a new JPEG file. */
    private fun process(source: Uri): File? {
        val maxWidth = intent.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0)
        val maxHeight = intent.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0)

        // This first pass reads only the image dimensions and allocates no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // A stream that is not a decodable image leaves the dimensions at zero or below, and the
        // caller reports a compression error.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        var sample = 1
        if (maxWidth > 0 && maxHeight > 0) {
            // The sample size doubles while the image halved once more still meets both limits.
            // For 4000×3000 with a 500×500 limit, sample 2 is taken (2000×1500), then 4
            // (1000×750); 8 stops because 375 is below 500, so the image is decoded at about
            // 1000×750.
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2
            }
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // The first stream was used up by the bounds pass, so a new one is opened.
        var bitmap = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null

        if (intent.getBooleanExtra(ImagePicker.EXTRA_CROP_SQUARE, false)) {
            val side = Math.min(bitmap.width, bitmap.height)
            // Keeps the centre square. A 1000×750 bitmap gives side 750 with an x offset of 125
            // and a y offset of 0.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            // One factor keeps the aspect ratio and fits both limits. For 1000×750 into 500×500
            // the factor is min(0.5, 0.667) = 0.5, which gives 500×375.
            val scale = Math.min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            // The max(1, …) keeps each side at least one pixel.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (bitmap.width * scale).toInt()), Math.max(1, (bitmap.height * scale).toInt()), true)
        }

        // A limit of 0 KB gives 0 bytes, which means no limit: a single pass at quality 100.
        val maxBytes = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0) * 1024L
        var quality = 100
        var bytes: ByteArray
        // Quality steps down 100, 90, … 10, so there are at most ten passes. When the limit is
        // still exceeded at quality 10, the last bytes are kept anyway; with compress(1024) the
        // target is 1,048,576 bytes.
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (maxBytes > 0 && bytes.size > maxBytes && quality >= 10)

        val file = newImageFile()
        FileOutputStream(file).use { it.write(bytes) }
        return file
    }

    private fun newImageFile(): File {
        val dir = File(cacheDir, "image_picker")
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("Cannot create " + dir)
        }
        // createTempFile adds its own unique part, so two files made in the same millisecond do
        // not collide.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir)
    }

    private fun finishWithError(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // Errors also return RESULT_CANCELED, so the caller cannot tell them apart from a user
        // cancel.
        finishCancelled()
    }

    private fun finishCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        private const val REQUEST_CAMERA = 4281
        private const val REQUEST_GALLERY = 4282
        private const val STATE_CAMERA_FILE = "state.camera_file"
    }
}
