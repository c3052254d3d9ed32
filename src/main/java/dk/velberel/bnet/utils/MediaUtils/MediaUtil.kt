/*
 * Builds MediaItem arrays from feed attachments, base attachments and generic media, and resolves
 * picker URIs to local file paths. The attachment conversions classify each item by the extension
 * of its Title through pathToMediaType and drop unrecognized ones, while generic media all become
 * images. getPathFromImagePicker chooses a path by URI kind, copying downloads and media documents
 * into the app cache after checking that the target stays inside it.
 */
package dk.velberel.bnet.utils.MediaUtils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract

import com.velberel.nemborn_shared.models.MediaItem
import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.models.feed.BaseAttachment
import com.velberel.nemborn_shared.models.feed.FeedAttachment
import com.velberel.nemborn_shared.utils.PathUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar

class MediaUtil {

    /**
     * Each attachment Id is appended to this base to form both its image URL and its thumbnail
     * URL.
     */
    private val BASE_DOWNLOAD_URL = "https://webapi.example/attachment/"

    companion object {
        /**
         * Canonical paths resolve ".." and symlinks before the prefix test, and the appended
         * separator stops a sibling such as "cache2" from matching "cache"; an IOException while
         * canonicalizing counts as outside.
         */
        private fun isInsideDirectory(dir: File, path: String): Boolean {
            return try {
                File(path).canonicalPath.startsWith(dir.canonicalPath + File.separator)
            } catch (e: IOException) {
                false
            }
        }

        /**
         * Streams the resolver's content into the destination file and returns false when opening,
         * reading or writing throws, while errors on closing are only logged and leave the result
         * unchanged.
         */
        private fun copyFile(context: Context, mediaUri: Uri, tempFileDestinationUri: String): Boolean {
            var os: FileOutputStream? = null
            var `is`: InputStream? = null
            try {
                `is` = context.contentResolver.openInputStream(mediaUri)
                os = FileOutputStream(tempFileDestinationUri)
                // Copies in 102400-byte chunks, and each write uses only the count just read, so a
                // short final read writes only those bytes.
                val buffer = ByteArray(100 * 1024)
                var count: Int
                if (`is` != null) {
                    while (true) {
                        count = `is`.read(buffer)
                        if (count != -1) {
                            os.write(buffer, 0, count)
                        } else {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            } finally {
                // Each close has its own try, so a failing input close still lets the output
                // stream close.
                try {
                    `is`?.close()
                } catch (eIs: Exception) {
                    eIs.printStackTrace()
                }

                try {
                    os?.close()
                } catch (eOs: Exception) {
                    eOs.printStackTrace()
                }
            }
            return true
        }


        /**
         * Returns null for a URI kind not handled below, for a non-primary storage volume, and
         * when the cache copy is rejected or fails.
         */
        fun getPathFromImagePicker(context: Context?, uri: Uri): String? {
            var filePath: String? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (PathUtils.isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A document id such as "primary:Pictures/a.jpg" splits into the volume
                    // "primary" and the relative path "Pictures/a.jpg".
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (PathUtils.isDownloadsDocument(uri) || PathUtils.isMediaDocument(uri)) {
                    if (context != null) {
                        // The name comes from the provider, so the next line rejects it if the
                        // combined path resolves outside the cache directory, for example through
                        // "../", and the copy runs only after that check passes.
                        filePath = context.cacheDir.absolutePath + File.separator + PathUtils.getFileName(context, uri)
                        if (!isInsideDirectory(context.cacheDir, filePath) || !copyFile(context, uri, filePath)) {
                            filePath = null // copy not successful
                        }
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                filePath = PathUtils.getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                filePath = uri.path
            }
            return filePath

        }

    }


    /**
     * Keeps input order and skips items whose type is Unknown, so the result can be shorter than
     * the input, and unlike the base variant it leaves Id unset.
     */
    fun convertAttachmentsToMediaItems(attachments: Array<FeedAttachment>) : Array<MediaItem> {
        val mediaItems: ArrayList<MediaItem> = arrayListOf()


        for (i in 0 until attachments.size) {
            val attachment = attachments[i]
            val type = pathToMediaType(attachment.Title)
            if (type == MediaItem.MediaType.Unknown) {
                continue
            }
            val mediaItem = MediaItem()
            mediaItem.imageUrl = BASE_DOWNLOAD_URL + attachment.Id
            mediaItem.thumbnailUrl = BASE_DOWNLOAD_URL + attachment.Id
            mediaItem.type = type
            mediaItem.setFileName(attachment.FileName)

            mediaItems.add(mediaItem)
        }

        return mediaItems.toTypedArray()
    }

    /**
     * Same conversion as the feed variant, but it also copies the attachment Id onto each item.
     */
    fun convertBaseAttachmentsToMediaItems(attachments: Array<BaseAttachment>) : Array<MediaItem> {
        val mediaItems: ArrayList<MediaItem> = arrayListOf()

        for (attachment:BaseAttachment in attachments) {
            var type = pathToMediaType(attachment.Title)
            if (type == MediaItem.MediaType.Unknown) {
                continue
            }
            var mediaItem = MediaItem()
            mediaItem.imageUrl = BASE_DOWNLOAD_URL + attachment.Id
            mediaItem.thumbnailUrl = BASE_DOWNLOAD_URL + attachment.Id
            mediaItem.type = type
            mediaItem.setFileName(attachment.FileName)
            mediaItem.Id = attachment.Id
            mediaItems.add(mediaItem)
        }

        return mediaItems.toTypedArray()
    }


    fun convertGenericMediaToMediaItems(medias: MutableList<GenericMedia>) : Array<MediaItem> {
        val mediaItems: ArrayList<MediaItem> = arrayListOf()

        // Millisecond-of-second from the current time, so with a baseId of 997 and three media the
        // Ids are 997, 998 and 999.
        val baseId = Calendar.getInstance().get(Calendar.MILLISECOND)
        for (media:GenericMedia in medias) {
            // Nothing is skipped: every entry becomes an Image whose file name is its mediaId plus
            // ".jpg".
            var type: MediaItem.MediaType = MediaItem.MediaType.Image
            var mediaItem = MediaItem()
            mediaItem.imageUrl = media.getDownloadPath()
            mediaItem.thumbnailUrl = media.getDownloadPath()
            mediaItem.type = type
            mediaItem.setFileName(media.mediaId.toString() + ".jpg")
            // Ids start at the millisecond-of-second field (0–999) and count up per item, so
            // items built in one call get distinct Ids.
            mediaItem.Id = baseId + mediaItems.size

            mediaItems.add(mediaItem)
        }

        return mediaItems.toTypedArray()
    }


    //region private methods
    private fun pathToMediaType(path: String) : MediaItem.MediaType {
        var type = MediaItem.MediaType.Unknown
        val imageExtensions = arrayOf(".jpg", ".jpeg", ".png", ".gif", ".tiff")
        val videoExtensions = arrayOf(".mp4", ".mov", ".mpg", ".mpeg", ".avi")
        val audioExtensions = arrayOf(".wav", ".wave", ".mp3", ".m4a")
        var extension: String? = null
        // Everything from the last dot is used, so "a.b.jpg" gives ".jpg".
        // With no dot, substring(-1) throws and the catch yields Unknown.
        if (path.length > path.lastIndexOf(".")) {
            extension = try {
                // Lowercasing makes the match ignore case: "photo.JPG" gives ".jpg" and Image,
                // "clip.MOV" gives Video, and "notes.txt" stays Unknown.
                path.substring(path.lastIndexOf(".")).lowercase()
            } catch (e: Exception) {
                null
            }
        }
        if (extension != null) {
            if (imageExtensions.contains(extension)) {
                type = MediaItem.MediaType.Image
            } else if (videoExtensions.contains(extension)) {
                type = MediaItem.MediaType.Video
            } else if (audioExtensions.contains(extension)) {
                type = MediaItem.MediaType.Audio
            }
        }
        return type
    }
    //endregion

    fun isFileMedia(url: String) : Boolean {
        // The whole URL is classified, so a trailing query breaks the match: "a.jpg" counts as
        // media, but "a.jpg?v=1" yields ".jpg?v=1" and does not.
        return pathToMediaType(url) != MediaItem.MediaType.Unknown
    }


}
