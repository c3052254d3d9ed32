/*
 * Subclasses supply a metadata JSON string, which Gson parses into any requested class; null
 * metadata gives null.
 */
package dk.velberel.bnet.reuseable

import com.google.gson.Gson

abstract class MetadataParsable {

    abstract fun getMetadata():String?

    fun <T> parseMetadataObjct(ofClass: Class<T>): T?{
        return Gson().fromJson(getMetadata(), ofClass)
    }

}
