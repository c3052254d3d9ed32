package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.api.NBUrlHandler.FormatTypes
import com.velberel.nemborn_shared.api.NBUrlHandler.RequestPath
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.net.URLDecoder

data class GenericFormFile(
    @SerializedName("Id")
    val id: String,
    @SerializedName("Extension")
    val extension: String,
    @SerializedName("FileName")
    val fileName: String,
    @SerializedName("MediaSource")
    val mediaSource: String?,
    @SerializedName("FullPath")
    val fullPath: String?,
):Serializable{
    /**
     * A present fullPath always wins over building the URL from id.
     */
    fun getFilePath(fallBackMediaSource:String):String{
        //if the full path string is present, simply return it
        if(fullPath!=null)
            // URLDecoder also turns "+" into a space, e.g. "a%20b+c.pdf" becomes "a b c.pdf".
            // Malformed "%" escapes throw IllegalArgumentException.
            return URLDecoder.decode(fullPath, "UTF-8") //decode the url first then return it
        //else get the full path by itself
        else {
            val variables = HashMap<FormatTypes, String>()
            variables[FormatTypes.ObjectId] = id
            // Uses the caller's fallback when the file carries no media source.
            variables[FormatTypes.NemBornMediaType] =mediaSource?:fallBackMediaSource
            return RequestPath.GET_FILE_URL.getFormattedUrl(variables)
        }
    }
}
