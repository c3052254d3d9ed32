package dk.velberel.bnet.area.about

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The AboutModel class is used for storing about information that is presented to the user.
 *
 * @see Serializable
 */
data class AboutModel(@SerializedName("content")
                 var content: String?) : Serializable
