/*
 * Builds an image URL for a serialized media reference by filling its id and source into the
 * placeholders of MEDIA_IMAGE_URL. The URL is either returned as a path or handed directly to a
 * NetworkImageView together with the shared image loader.
 */
package com.velberel.nemborn_shared.models.dynamic

import com.velberel.nemborn_shared.api.NBAPISingleton
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.android.volley.toolbox.NetworkImageView
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenericMedia(
    @SerializedName("MediaId"     ) val mediaId     : String?,
    @SerializedName("MediaSource" ) val mediaSource : String?
) : Serializable
{
    // Methods

    fun getDownloadPath(): String
    {
        val holderMap = NBUrlHandler.getPlaceholderMap()

        holderMap[NBUrlHandler.FormatTypes.ObjectId] = this.mediaId
        holderMap[NBUrlHandler.FormatTypes.NemBornMediaType] = this.mediaSource

        // The !! makes this throw when getFormattedUrl yields null, so callers always get a
        // non-null path or an exception.
        return NBUrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(holderMap)!!
    }

    fun presentMedia(imageView: NetworkImageView)
    {
        val holderMap = NBUrlHandler.getPlaceholderMap()

        holderMap[NBUrlHandler.FormatTypes.ObjectId] = this.mediaId
        holderMap[NBUrlHandler.FormatTypes.NemBornMediaType] = this.mediaSource

        imageView.setImageUrl(NBUrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(holderMap), NBAPISingleton.getInstance().imageLoader)
    }
}
