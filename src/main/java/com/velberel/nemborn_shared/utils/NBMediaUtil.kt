/*
 * Builds MediaItem arrays from server attachments and from GenericMedia references, and turns URIs
 * returned by a picker into local file paths. Attachments are classified by file extension, and
 * those of unknown type are dropped. The instance methods share pathToMediaType and a download
 * base URL built from NBVariables. The companion resolves document URIs in one of two ways: a path
 * on primary external storage, or a copy of the content placed in the app cache dir, checked so
 * the copy stays inside that directory.
 */
package com.velberel.nemborn_shared.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.models.MediaItem
import com.velberel.nemborn_shared.models.base.BaseAttachment
import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar

class NBMediaUtil
{
    // Read from NBVariables.parentApp when the instance is constructed; an attachment Id is
    // appended to it to form each download URL.
    private val BASE_DOWNLOAD_URL:String = "${NBVariables.parentApp.webAPI2}/attachment/"

    private fun pathToMediaType(url:String): MediaItem.MediaType
    {
        val imageFiles:Array<String> = arrayOf(".jpg",".jpeg",".png",".gif",".tiff")
        val videoFiles:Array<String> = arrayOf(".mp4",".mov",".mpg",".mpeg",".avi")
        val audioFiles:Array<String> = arrayOf(".wav",".wave",".mp3",".m4a")
        // The extension is everything from the last dot, lowercased, dot included. For example,
        // "photo.JPG" gives ".jpg" and maps to Image, "a.b/file" gives ".b/file" and maps to
        // Unknown, and a name with no dot gives "" and maps to Unknown.
        val fileExtension:String = if (url.lastIndexOf(".") >= 0) url.substring(url.lastIndexOf(".")).lowercase() else ""

        return if (imageFiles.contains(fileExtension)) MediaItem.MediaType.Image else if (videoFiles.contains(fileExtension)) MediaItem.MediaType.Video else if (audioFiles.contains(fileExtension)) MediaItem.MediaType.Audio else MediaItem.MediaType.Unknown
    }

    fun convertBaseAttachmentsToMediaItems(attachments:Array<BaseAttachment>):Array<MediaItem>
    {
        val mediaItems:MutableList<MediaItem> = mutableListOf()

        attachments.forEach { attachment ->

            val mediaType = pathToMediaType(attachment.Title)

            // Attachments whose Title has no recognised extension are skipped, so the result can
            // be shorter than the input; note the type comes from Title while fileName comes from
            // FileName.
            if (mediaType != MediaItem.MediaType.Unknown)
            {
                val mediaItem = MediaItem()

                mediaItem.imageUrl = "${this.BASE_DOWNLOAD_URL}${attachment.Id.toString()}"
                mediaItem.thumbnailUrl = mediaItem.imageUrl
                mediaItem.type = mediaType
                mediaItem.fileName = attachment.FileName
                mediaItem.Id = attachment.Id

                mediaItems.add(mediaItem)
            }
        }

        return mediaItems.toTypedArray()
    }

    fun convertGenericMediaToMediaItems(medias: List<GenericMedia>): Array<MediaItem>
    {
        val mediaItems:MutableList<MediaItem> = mutableListOf()
        val baseId = Calendar.getInstance().get(Calendar.MILLISECOND)

        medias.forEach { media ->

            val mediaType = MediaItem.MediaType.Image

            val mediaItem = MediaItem()

            mediaItem.imageUrl = media.getDownloadPath()
            mediaItem.thumbnailUrl = media.getDownloadPath()
            mediaItem.type = mediaType
            mediaItem.fileName = "${media.mediaId}.jpg"
            // Starts at the millisecond field of the current time (0 to 999) and counts up per
            // item, so items built in one call get distinct Ids.
            mediaItem.Id = baseId + mediaItems.size

            mediaItems.add(mediaItem)

        }

        return mediaItems.toTypedArray()
    }

    fun isFileMedia(url:String):Boolean
    {
        return pathToMediaType(url) != MediaItem.MediaType.Unknown
    }

    companion object
    {
        private fun isInsideDirectory(directory: File, path: String): Boolean
        {
            // The trailing separator stops a sibling such as "/cache2" from passing a "/cache"
            // prefix check. canonicalPath resolves ".." and symlinks, so a name like "../x" is
            // rejected.
            val basePath = directory.canonicalPath + File.separator
            return File(path).canonicalPath.startsWith(basePath)
        }

        private fun copyFile(context: Context, pathUri: Uri, targetPath: String): Boolean
        {
            var isSuccess = true
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null

            try
            {
                inputStream = context.contentResolver.openInputStream(pathUri)
                outputStream = FileOutputStream(targetPath)

                // Transfer bytes from in to out
                val buffer = ByteArray(1024 * 100)
                var read: Int

                if (inputStream != null)
                {
                    // Reads up to 100 KiB per pass until read returns -1. A null stream from the
                    // resolver leaves an empty target file and still counts as success.
                    while ((inputStream.read(buffer).also { read = it }) != -1)
                    {
                        outputStream.write(buffer, 0, read)
                    }
                }

            }
            catch (exception: Exception)
            {
                // Any failure while opening or copying reports false; a partly written target file
                // is left in place.
                isSuccess = false
                exception.printStackTrace()
            }
            finally
            {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try
                {
                    inputStream?.close()
                }
                catch (exception: Exception)
                {
                    exception.printStackTrace()
                }

                try
                {
                    outputStream?.close()
                }
                catch (exception: Exception)
                {
                    exception.printStackTrace()
                }
            }

            return isSuccess
        }

        fun getPathFromImagePicker(context: Context?, uri: Uri): String?
        {
            var resultPath: String? = null

            if (DocumentsContract.isDocumentUri(context, uri))
            {
                if (PathUtils.isExternalStorageDocument(uri))
                {
                    //ExternalStorageProvider
                    val docId = DocumentsContract.getDocumentId(uri)
                    // The document id has the form "volume:relative/path" and only the primary
                    // volume is mapped. For example, "primary:DCIM/a.jpg" becomes the external
                    // storage directory plus "/DCIM/a.jpg"; other volumes leave the result null.
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true))
                    {
                        resultPath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
                else if (PathUtils.isDownloadsDocument(uri) || PathUtils.isMediaDocument(uri))
                {
                    // DownloadsProvider | MediaProvider
                    if (context != null)
                    {
                        val cacheDir = context.cacheDir
                        // Downloads and media documents are copied into the cache dir under the
                        // name PathUtils.getFileName returns, and the path of that copy becomes
                        // the result.
                        val targetPath = cacheDir.absolutePath + File.separator + PathUtils.getFileName(context, uri)

                        // The containment check runs first, and && skips the copy when it fails,
                        // so a name containing path parts cannot place the copy outside cacheDir.
                        if (isInsideDirectory(cacheDir, targetPath) && copyFile(context, uri, targetPath))
                        {
                            resultPath = targetPath
                        }
                    }
                }
            }
            else
            {
                if ("content".equals(uri.scheme, ignoreCase = true))
                {
                    // Non-document content URIs are passed to PathUtils.getDataColumn with no
                    // selection or selection arguments.
                    resultPath = PathUtils.getDataColumn(context, uri, null, null)
                }
                else if ("file".equals(uri.scheme, ignoreCase = true))
                {
                    resultPath = uri.path
                }
            }

            // Null when no branch produced a path: a non-primary volume, a null context for a
            // downloads or media document, a failed check or copy, or an unhandled scheme.
            return resultPath
        }
    }
}
